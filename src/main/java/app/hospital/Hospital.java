/*
 * Maps a fixed list of places to a code, a coordinate pair and a radius, and finds the entry for a
 * given code. Each constant builds its own HospitalInfo once, when the enum is initialised, and
 * keeps it in the public info field. Every lookup therefore returns that same shared object.
 * findByCode walks values() in declaration order and returns the first match, or null if none
 * matches.
 */
package app.hospital;

public enum Hospital {
    /**
     * Arguments are code, latitude, longitude and radius, in the HospitalInfo constructor's order.
     * Nothing checks the values, so a swapped latitude and longitude goes unnoticed.
     */
    CHOSN_HOSPITAL(new HospitalInfo("36100021", 35.138596, 126.926673, 150)),
    CNUH_HOSPITAL(new HospitalInfo("36100013", 35.14180641834405, 126.92170417706862, 200)),
    CNUBH_HOSPITAL(new HospitalInfo("36100943", 35.09436837495905, 126.89632345642119, 180)),
    CNUDH_HOSPITAL(new HospitalInfo("36400122", 35.172356838083545, 126.90058988457012, 180)),
    CNUHH_HOSPITAL(new HospitalInfo("36100498", 35.0593705, 127.0026383, 120)),
    DANKUK_HOSPITAL(new HospitalInfo("34100199", 36.842149, 127.173144, 300)),
    DONGGANG_HOSPITAL(new HospitalInfo("38100088", 35.5531898, 129.3018935, 100)),
    PAIK_BUSAN_HOSPITAL(new HospitalInfo("21100063", 35.14616141055978, 129.02085640818925, 120)),
    PAIK_HAEUNDAE_HOSPITAL(new HospitalInfo("21100608", 35.17347130119294, 129.182427260173, 120)),
    PAIK_Ilsan_HOSPITAL(new HospitalInfo("31100651", 37.674301, 126.75038, 120)),
    ASAM_HOSPITAL(new HospitalInfo("31100597", 37.39290241424243, 126.92529744724828, 150)),
    GSAM_HOSPITAL(new HospitalInfo("31101127", 37.35869, 126.94734, 100)),
    SCHMC_SEOUL_HOSPITAL(new HospitalInfo("11100222", 37.533902, 127.004493, 80)),
    SCHMC_BUCHEON_HOSPITAL(new HospitalInfo("31100767", 37.498298, 126.762976, 90)),
    SCHMC_CHEONAN_HOSPITAL(new HospitalInfo("34100296", 36.802885, 127.136356, 100)),
    SCHMC_GUMI_HOSPITAL(new HospitalInfo("37100441", 36.102896, 128.382751, 80)),
    HANIL_HOSPITAL(new HospitalInfo("11101199", 37.645949, 127.028551, 100)),
    KUNKUK_HOSPITAL(new HospitalInfo("11100435", 37.5405, 127.0719, 80)),
    INHA_HOSPITAL(new HospitalInfo("31100554", 37.458894, 126.634144, 100)),
    DUMC_HOSPITAL(new HospitalInfo("31100881", 37.676475, 126.806392, 300)),
    JESUH_HOSPITAL(new HospitalInfo("35100028", 35.814381, 127.133398, 160)),
    COWEL_ANSAN_HOSPITAL(new HospitalInfo("31101020", 37.316812, 126.873937, 100)),
    COWEL_INCHEON_HOSPITAL(new HospitalInfo("31101208", 37.476438, 126.753563, 100)),
    COWEL_GYEONGGI_HOSPITAL(new HospitalInfo("31283543", 37.114312, 126.796688, 100)),
    COWEL_JEONGSEON_HOSPITAL(new HospitalInfo("32200927", 37.383063, 128.658813, 100)),
    COWEL_CHANGWON_HOSPITAL(new HospitalInfo("38100517", 35.218438, 128.671187, 100)),
    COWEL_BUSAN_HOSPITAL(new HospitalInfo("21359075", 35.141688, 129.061188, 30)),
    COWEL_DAEGU_HOSPITAL(new HospitalInfo("37203631", 35.950812, 128.564062, 100)),
    COWEL_SUNCHEON_HOSPITAL(new HospitalInfo("36100749", 34.961188, 127.525063, 100)),
    COWEL_GWANGJU_HOSPITAL(new HospitalInfo("36344664", 35.160187, 126.809687, 30)),
    COWEL_DONGHAE_HOSPITAL(new HospitalInfo("32200935", 37.532187, 129.106063, 100)),
    COWEL_TAEBAEK_HOSPITAL(new HospitalInfo("32100221", 37.104062, 129.004313, 100)),
    COWEL_DAEJEON_HOSPITAL(new HospitalInfo("34100326", 36.368188, 127.428562, 100)),
    COWEL_SEOUL_HOSPITAL(new HospitalInfo("12389285", 37.525688, 126.902187, 30)),
    HYUMC_SEOUL_HOSPITAL(new HospitalInfo("11100184", 37.559687, 127.043937, 100)),
    HYUMC_GURI_HOSPITAL(new HospitalInfo("31100538", 37.601187, 127.132459, 70)),
    PNUYH_HOSPITAL(new HospitalInfo("38100509", 35.327585, 129.006752, 200)),
    KYUH_HOSPITAL(new HospitalInfo("34100245", 36.30673, 127.342565, 120)),
    SORAM_HOSPITAL(new HospitalInfo("11921196", 37.511866, 127.049863, 50)),
    ISH_HOSPITAL(new HospitalInfo("31101186", 37.542373, 126.683669, 120)),
    DSMC_HOSPITAL(new HospitalInfo("37100025", 35.854035, 128.480286, 100)),
    WKUH_HOSPITAL(new HospitalInfo("35100061", 35.964383, 126.959785, 120)),
    CUH_HOSPITAL(new HospitalInfo("35100010", 35.8468708, 127.1407696, 170)),
    DESGI_HOSPITAL(new HospitalInfo("35100281", 35.846235, 127.153336, 60)),
    /**
     * DEMC_HOSPITAL and DEUMC_HOSPITAL have the same coordinates and radius but different codes,
     * so only the code tells them apart in findByCode.
     */
    DEMC_HOSPITAL(new HospitalInfo("21100411", 35.170121, 129.076774, 100)),
    DEUMC_HOSPITAL(new HospitalInfo("21920036", 35.170121, 129.076774, 100)),
    FATIMA_HOSPITAL(new HospitalInfo("37100033", 35.8843711, 128.624198, 120)),
    DCMC_HOSPITAL(new HospitalInfo("37100092", 35.843798, 128.566835, 150)),
    BORAMAE_HOSPITAL(new HospitalInfo("11100249", 37.4937711, 126.9242028, 100)),
    CBNUH_HOSPITAL(new HospitalInfo("33100128", 36.6237995, 127.4615472, 150)),
    BOHUN_HOSPITAL(new HospitalInfo("11100231", 37.5297, 127.1479, 230)),
    HALL_HOSPITAL(new HospitalInfo("31100830", 37.532254, 126.734629, 70)),
    HANHE_HOSPITAL(new HospitalInfo("38100487", 35.237957, 128.698996, 100)),
    MYONGJI_HOSPITAL(new HospitalInfo("31100376", 37.642089, 126.831055, 100)),
    EMCGANGNAM_HOSPITAL(new HospitalInfo("11205326", 37.519388, 127.028643, 20)),
    CHAM_HOSPITAL(new HospitalInfo("31101241", 37.4109, 127.2602, 45)),
    HYOSUNG_HOSPITAL(new HospitalInfo("37203355", 35.842996, 128.612797, 45)),
    BUMC_HOSPITAL(new HospitalInfo("21100209", 35.187535, 129.059103, 100)),
    ANDONG_HOSPITAL(new HospitalInfo("37100122", 36.5469229, 128.7009279, 100)),
    /**
     * The last two entries also share coordinates and radius and differ only in code.
     */
    ANDONG_YOYANG_HOSPITAL(new HospitalInfo("37280112", 36.560098, 128.744224, 50)),
    ANDONG_YONGSANG_HOSPITAL(new HospitalInfo("37290053", 36.560098, 128.744224, 50));

    /**
     * This field is public and not final, as are HospitalInfo's own fields. A write through it, or
     * through a HospitalInfo returned by findByCode, changes the entry for the rest of the
     * process.
     */
    public HospitalInfo info;

    Hospital(HospitalInfo info) {
        this.info = info;
    }

    /**
     * code must not be null, because code.equals is called on it. Matching is by exact string
     * equality, so "36100021" finds CHOSN_HOSPITAL but " 36100021" with a leading space finds
     * nothing. If two constants held the same code, the one declared first would win.
     */
    public static HospitalInfo findByCode(String code) {
        for (Hospital hi : Hospital.values()) {
            if (code.equals(hi.info.code)) {
                return hi.info;
            }
        }
        // Null means the code is unknown; callers must check for it before reading fields of the
        // result.
        return null;
    }

}
