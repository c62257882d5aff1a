/*
 * Loads the term list for a mobile carrier and turns it into unchecked TermItems sorted by index.
 * invoke fetches through TermListRepository and requires HTTP 200. It then picks the agreement
 * group whose id is 2, drops the listed phrase's terms for carriers that aren't isAltteul, and
 * maps the rest. Each missing piece ends in its own Result.failure.
 */
package app.support

import com.melvirio.common.ui.telecom.network.dto.TermList
import com.melvirio.common.ui.telecom.network.dto.TermListResponse
import model.MobileCarrierItem
import model.TermItem
import error.ErrorHandler
import telecom.terms.TermListRepository

class FetchTermListUseCase(
    private val api: TermListRepository
) {

    suspend operator fun invoke(
        selectMobileCarrierItem: MobileCarrierItem,
        path: String,
        remoteError: ErrorHandler
    ): Result<List<TermItem>> {

        val termListResult = api.fetchTermList(
            path,
            selectMobileCarrierItem.carrierType,
            remoteError,
            "35100010"
        )

        // A null result from the repository also lands in the else branch, whose message then
        // leaves out the status code.
        if (termListResult?.code() == 200) {
            val response = termListResult.body() as TermListResponse?

            response?.let { termListResponse ->
                val agreement = termListResponse.getAgreement().find {
                    it.getId() == 2
                }

                agreement?.let { agree ->
                    val list: List<TermList> = agree.getList()

                    // Terms whose name contains the given phrase are removed only when isAltteul
                    // is false; for isAltteul carriers every term is kept.
                    val shownTerms = list.filterNot { termList ->
                        selectMobileCarrierItem.isAltteul.not() &&
                                termList.getName().contains("개인정보 제3자 제공 동의")
                    }

                    val items = shownTerms.map { t ->
                        TermItem(
                            index = t.getId(),
                            title = t.getName(),
                            url = t.getUrl(),
                            isRequired = t.getRequired(),
                            isChecked = false
                        )
                    }

                    // An empty agreement list, or one whose terms were all filtered out, fails
                    // here instead of returning an empty success.
                    return if (items.isEmpty()) {
                        Result.failure(Throwable("약관정보 데이터가 없습니다. 나중에 다시 시도해 주세요."))
                    } else {
                        Result.success(items.sortedWith(TermComparator()))
                    }
                } ?: run {
                    return Result.failure(Throwable("약관정보가 비어있습니다. 나중에 다시 시도해 주세요. [${termListResult.code()}]"))
                }
            } ?: run {
                return Result.failure(Throwable("약관정보를 가져오지 못했습니다. 나중에 다시 시도해 주세요."))
            }
        } else {
            return Result.failure(
                Throwable("약관 관련 데이터를 가져오지 못했습니다. 나중에 다시 시도해 주세요. ${termListResult?.let { "[${it.code()}]" } ?: ""}")
            )
        }
    }

    /**
     * Orders by index ascending; e.g. indexes 3, 1, 2 sort to 1, 2, 3.
     */
    class TermComparator : Comparator<TermItem> {
        override fun compare(o1: TermItem, o2: TermItem): Int = compareValues(o1.index, o2.index)
    }
}
