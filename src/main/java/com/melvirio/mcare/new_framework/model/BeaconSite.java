/*
 * Maps hospital codes to beacon settings. Each constant pairs a short lowercase key and a code
 * string with a BeaconInformation built once, when the enum is loaded. Callers find a site with
 * getBeaconInformationFromCode and then read its BeaconInformation, code or key through the
 * getters. The table is fixed in source and every field is final, so adding a site means adding a
 * constant here.
 */
package com.melvirio.mcare.new_framework.model;

public enum BeaconSite {
    /**
     * Arguments run key, code, BeaconInformation; the same order holds for every constant below.
     */
    BORAMAE("boramae", "11100249", new BeaconInformation("50", "706E7568-5F70-656F-706C-655F74610018", "boramae", "보라매병원", 1)),
    /**
     * The first BeaconInformation argument takes several forms across constants, such as short
     * digit strings and http or https addresses, so code that reads it cannot assume one form.
     */
    CAU("cau", "11100052", new BeaconInformation("http://beacon.vendor.example/__upload/cauhs_beaconList.json", "706E7568-5F70-656F-706C-655F74610002", "cau", "중앙대학교병원", 1)),
    CAUKM("caukm", "31101445", new BeaconInformation("70", "706E7568-5F70-656F-706C-655F74610031", "caukm", "중앙대학교 광명병원", 1)),
    CNUH("cnuh", "36100498", new BeaconInformation("https://app.hospital-a.example:8501", "61727661-746F-5F64-656D-6F5F72746C73", "cnuhh", "화순전남대학교병원", 1)),
    CUH("cuh", "35100010", new BeaconInformation("http://beacon.vendor.example/__upload/cuh_beaconList.json", "706E7568-5F70-656F-706C-655F74610009", "cuh", "전북대학교병원", 1)),
    DESGI("desgi", "35100281", new BeaconInformation("51", "706E7568-5F70-656F-706C-655F74610016", "desgi", "대자인병원", 1)),
    DSMC("dsmc", "37100025", new BeaconInformation("http://beacon.vendor.example/__upload/dsmc_beaconList.json", "706E7568-5F70-656F-706C-655F74610010", "dsmc", "계명대학교동산병원", 1)),
    FATIMA("fatima", "37100033", new BeaconInformation("http://beacon.vendor.example/__upload/patima_beaconList.json", "706E7568-5F70-656F-706C-655F74610005", "fatima", "대구파티마병원", 1)),
    GNUCH("gnuch", "38100631", new BeaconInformation("46", "706E7568-5F70-656F-706C-655F74610003", "gnuch", "창원경상대학교병원", 1)),
    HANHE("hanhe", "38100487", new BeaconInformation("47", "706E7568-5F70-656F-706C-655F74610015", "gnuch", "창원한마음병원", 1)),
    HYHM("hyhm", "37204661", new BeaconInformation("http://beacon.vendor.example/__upload/lemoncare365_beaconList.json", "706E7568-5F70-656F-706C-655F74610013", "hyhm", "한영한마음병원", 1)),
    HYUMC("hyumc", "11100184", new BeaconInformation("https://app.hospital-b.example/beacon", "48595548-5741-4E47-5349-504E5442495A", "hyuh_01", "생명은 '사랑'으로부터 사랑은 '한양'으로부터", 1)),
    ILSAN("ilsan", "31100678", new BeaconInformation("53", "706E7568-5F70-656F-706C-655F74610020", "nhimc", "국민건강보험 일산병원", 1)),
    INHA("inha", "31100554", new BeaconInformation("http://beacon.vendor.example/__upload/inha_beaconList.json", "706E7568-5F70-656F-706C-655F74610001", "inha", "My 인하", 1)),
    ISH("ish", "31101186", new BeaconInformation("http://beacon.vendor.example/__upload/kwandh_beaconList.json", "706E7568-5F70-656F-706C-655F74610003", "ish", "국제성모병원", 1)),
    JEJUNUH("jejunuh", "39100103", new BeaconInformation("57", "706E7568-5F70-656F-706C-655F74610022", "jejunuh", "제주대학교병원", 1)),
    /**
     * KNUH_1 and KNUH_2 share the key and identical BeaconInformation arguments and differ only in
     * code, so only a lookup by code tells them apart.
     */
    KNUH_1("knuh", "37100017", new BeaconInformation("https://beacon.hospital-c.example", "4B425548-27AF-4021-A901-129510F476B5", "knuh_01", "경북대학교병원 본원", 1)),
    KNUH_2("knuh", "37100467", new BeaconInformation("https://beacon.hospital-c.example", "4B425548-27AF-4021-A901-129510F476B5", "knuh_01", "경북대학교병원 칠곡", 1)),
    KUH("kuh", "11100435", new BeaconInformation("http://beacon.vendor.example/__upload/kuh_beaconList.json", "706E7568-5F70-656F-706C-655F74657000", "kuh", "건국대학교병원", 1)),
    KYUH("kyuh", "34100245", new BeaconInformation("http://beacon.vendor.example/__upload/kyuh_beaconList.json", "706E7568-5F70-656F-706C-655F74610012", "kyuh", "건양대학교병원", 1)),
    MYONGJI("myongji", "31100376", new BeaconInformation("52", "706E7568-5F70-656F-706C-655F74610019", "myongji", "명지병원", 1)),
    NCC("ncc", "31100741", new BeaconInformation("https://mobile.hospital-d.example:8401", "4E43432E-5245-2E4B-524C-425320502654", "nccadmin", "국립암센터", 1)),
    /**
     * PAIK_1 to PAIK_5 repeat the same key and arguments with five different codes; each constant
     * still gets its own BeaconInformation object because each one calls new.
     */
    PAIK_1("paik", "11100036", new BeaconInformation("XAS6x8hPk53Sma3MP/3POEKKFp4HwQcN0Ax+UQYsZKZldb5BEs12a0piYUcJMsg3fSKbK7gQbE645uTzgCJgGg==", "706E7568-5F70-656F-706C-655F74610007", "paik", "서울백병원", 1)),
    PAIK_2("paik", "11100818", new BeaconInformation("XAS6x8hPk53Sma3MP/3POEKKFp4HwQcN0Ax+UQYsZKZldb5BEs12a0piYUcJMsg3fSKbK7gQbE645uTzgCJgGg==", "706E7568-5F70-656F-706C-655F74610007", "paik", "서울백병원", 1)),
    PAIK_3("paik", "21100063", new BeaconInformation("XAS6x8hPk53Sma3MP/3POEKKFp4HwQcN0Ax+UQYsZKZldb5BEs12a0piYUcJMsg3fSKbK7gQbE645uTzgCJgGg==", "706E7568-5F70-656F-706C-655F74610007", "paik", "서울백병원", 1)),
    PAIK_4("paik", "21100608", new BeaconInformation("XAS6x8hPk53Sma3MP/3POEKKFp4HwQcN0Ax+UQYsZKZldb5BEs12a0piYUcJMsg3fSKbK7gQbE645uTzgCJgGg==", "706E7568-5F70-656F-706C-655F74610007", "paik", "서울백병원", 1)),
    PAIK_5("paik", "31100651", new BeaconInformation("XAS6x8hPk53Sma3MP/3POEKKFp4HwQcN0Ax+UQYsZKZldb5BEs12a0piYUcJMsg3fSKbK7gQbE645uTzgCJgGg==", "706E7568-5F70-656F-706C-655F74610007", "paik", "서울백병원", 1)),
    PNUH("pnuh", "21100021", new BeaconInformation("45", "706E7568-5F70-656F-706C-655F74610014", "pnuh", "부산대학교병원", 1)),
    /**
     * The last argument is 3 for the two SEV constants and 1 for every other constant.
     */
    SEV_SINCHON("sevsinchon", "11100206", new BeaconInformation("https://api.hospital-e.example", "73767369-6E63-686F-6E68-6F7370706E74", "svsc", "신촌세브란스병원", 3)),
    SEV_GANGNAM("sevgangnam", "11100443", new BeaconInformation("https://api.hospital-e.example", "73766761-6E67-6E61-6D68-6F7370706E74", "svgn", "강남세브란스병원", 3)),
    SNUH("snuh", "11100079", new BeaconInformation("https://mobileapp.hospital-f.example:8401", "736E7568-5F70-656F-706C-655F74656331", "snuh_seoul", "서울대학교병원", 1)),
    SORAM("soram", "11921196", new BeaconInformation("54", "706E7568-5F70-656F-706C-655F74610021", "soram", "소람한방병원", 1)),
    UEMC("uemc", "31101411", new BeaconInformation("58", "706E7568-5F70-656F-706C-655F74610023", "uemc", "의정부을지대학교병원", 1)),
    /**
     * NWELJ and DJELJ share the key "nwelj" and the same BeaconInformation arguments, and differ
     * only in code.
     */
    NWELJ("nwelj", "11101016", new BeaconInformation("69", "706E7568-5F70-656F-706C-655F74610029", "djelj", "대전을지대학교병원", 1)),
    DJELJ("nwelj", "34100041", new BeaconInformation("69", "706E7568-5F70-656F-706C-655F74610029", "djelj", "대전을지대학교병원", 1)),
    GCGIL("gcgil", "31100309", new BeaconInformation("59", "706E7568-5F70-656F-706C-655F74610024", "gcgil", "가천길병원", 1)),
    WKUH("wkuh", "35100061", new BeaconInformation("60", "706E7568-5F70-656F-706C-655F74610025", "wkuh", "원광대학교병원", 1)),
    KANAM("kanam", "11100117", new BeaconInformation("63", "706E7568-5F70-656F-706C-655F74610026", "kanam", "고려대학교병원 안암", 1)),
    KGURO("kguro", "11100494", new BeaconInformation("64", "706E7568-5F70-656F-706C-655F74610026", "kguro", "고려대학교병원 구로", 1)),
    KANSAN("kansan", "31100252", new BeaconInformation("65", "706E7568-5F70-656F-706C-655F74610026", "kansan", "고려대학교병원 안산", 1)),
    DKUH("dkuh", "34100199", new BeaconInformation("60", "706E7568-5F70-656F-706C-655F74610025", "dkuh", "단국대학교병원", 1)),
    SKKU("skku", "38100525", new BeaconInformation("66", "706E7568-5F70-656F-706C-655F74610027", "skku", "삼성창원병원", 1)),
    /**
     * COWEL_1 to COWEL_9 share the key "cowel" but each has its own code and its own
     * BeaconInformation arguments.
     */
    COWEL_1("cowel", "31283543", new BeaconInformation("72", "706E7568-5F70-656F-706C-655F74610036", "cowel", "근로복지공단_경기", 1)),
    COWEL_2("cowel", "31101020", new BeaconInformation("73", "706E7568-5F70-656F-706C-655F74610034", "cowel", "근로복지공단_안산", 1)),
    COWEL_3("cowel", "31101208", new BeaconInformation("74", "706E7568-5F70-656F-706C-655F74610033", "cowel", "근로복지공단_인천", 1)),
    COWEL_4("cowel", "38100517", new BeaconInformation("75", "706E7568-5F70-656F-706C-655F74610037", "cowel", "근로복지공단_창원", 1)),
    COWEL_5("cowel", "36344664", new BeaconInformation("76", "706E7568-5F70-656F-706C-655F74610043", "cowel", "근로복지공단_광주", 1)),
    COWEL_6("cowel", "37203631", new BeaconInformation("77", "706E7568-5F70-656F-706C-655F74610035", "cowel", "근로복지공단_대구", 1)),
    COWEL_7("cowel", "21359075", new BeaconInformation("78", "706E7568-5F70-656F-706C-655F74610044", "cowel", "근로복지공단_부산", 1)),
    COWEL_8("cowel", "36100749", new BeaconInformation("79", "706E7568-5F70-656F-706C-655F74610038", "cowel", "근로복지공단_순천", 1)),
    COWEL_9("cowel", "32200927", new BeaconInformation("80", "706E7568-5F70-656F-706C-655F74610042", "cowel", "근로복지공단_정선", 1));

    /**
     * Holds the short lowercase key passed first, such as "boramae", not a display name, and
     * several constants share the same value.
     */
    private final String hospitalName;
    /**
     * The value that lookups match against. It is compared as exact text, so a code with extra
     * spaces or a dropped leading digit finds nothing.
     */
    private final String hospitalCode;
    private final BeaconInformation beaconInformation;

    /**
     * Runs once per constant during class initialisation; enum constructors cannot be called from
     * outside.
     */
    BeaconSite(String hospitalName, String hospitalCode, BeaconInformation beaconInformation) {
        this.hospitalName = hospitalName;
        this.hospitalCode = hospitalCode;
        this.beaconInformation = beaconInformation;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument, e.g. "11100052" gives CAU; with no match it returns null, so callers must check
     * the result.
     */
    public static BeaconSite getBeaconInformationFromCode(String hospitalCode) {
        // values() returns a fresh copy of the 51 constants on each call, so each lookup allocates
        // an array and checks the constants one by one.
        for (BeaconSite beaconSite : BeaconSite.values()) {
            // equals is called on the constant's own literal code, so a null argument matches
            // nothing and the method returns null instead of throwing.
            if (beaconSite.hospitalCode.equals(hospitalCode)) {
                return beaconSite;
            }
        }
        return null;
    }

    public BeaconInformation getBeaconInformation() {
        return beaconInformation;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    /**
     * Returns the shared key, e.g. "paik" for any of PAIK_1 to PAIK_5, so it cannot identify a
     * single constant.
     */
    public String getHospitalName() {
        return hospitalName;
    }
}
