package com.melvirio.mcare.view.signup

import api.ApiInterface
import app.support.FetchPublicKeyUseCase
import app.support.FetchTermListUseCase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import server.ServerConfig
import telecom.terms.TermListRepository

/**
 * What PhoneVerificationViewModel is built with: the API of this app's hospital (at the server
 * ServerConfig names when it is asked) and the two use cases on it.
 */
@Module
@InstallIn(SingletonComponent::class)
object SignupModule {

    @Provides
    fun apiInterface(): ApiInterface = ServerConfig.get("35100010")

    @Provides
    fun fetchPublicKeyUseCase(api: ApiInterface) = FetchPublicKeyUseCase(api)

    @Provides
    fun fetchTermListUseCase(repository: TermListRepository) = FetchTermListUseCase(repository)
}
