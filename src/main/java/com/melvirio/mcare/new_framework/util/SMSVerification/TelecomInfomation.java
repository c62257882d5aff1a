/*
 * Mobile carriers and their resale variants, each with a display name, a numeric-string code and
 * an SMS validation time. getTelecomInfomation maps a code back to its constant by a linear search
 * over values().
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

import com.google.gson.annotations.SerializedName;

/**
 * SerializedName sets the serialized name, which can differ from displayName. For example, LGU is keyed
 * "LGU" but displayed as "LGU+".
 */
public enum TelecomInfomation {

    @SerializedName("SKT")
    SKT("SKT", "1", 3),
    @SerializedName("KT")
    KT("KT", "2", 3),
    @SerializedName("LGU")
    LGU("LGU+", "3", 3),
    @SerializedName("SKT_MVNO")
    SKT_MVNO("SKT 알뜰폰", "5", 3),
    @SerializedName("KT_MVNO")
    KT_MVNO("KT 알뜰폰", "6", 3),
    @SerializedName("LGU_MVNO")
    LGU_MVNO("LGU+ 알뜰폰", "7", 3);

    private final String displayName;
    private final String code;
    /**
     * Every constant uses 3; this type does not state the unit.
     */
    private final int smsValidationTime;

    TelecomInfomation(String displayName, String code, int smsValidationTime) {
        this.displayName = displayName;
        this.code = code;
        this.smsValidationTime = smsValidationTime;
    }

    /**
     * Returns null for an unknown code; for example, "4" matches nothing, since the codes skip
     * from 3 to 5. A null argument also returns null rather than throwing, because equals is
     * called on each constant's code.
     */
    static public TelecomInfomation getTelecomInfomation(String _code) {
        for (TelecomInfomation _telecomInfomation : TelecomInfomation.values()) {
            if (_telecomInfomation.getCode().equals(_code)) return _telecomInfomation;
        }
        return null;
    }

    public String getCode() {
        return this.code;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getSmsValidationTime() {
        return this.smsValidationTime;
    }

}
