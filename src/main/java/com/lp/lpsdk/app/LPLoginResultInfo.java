/*
 * Holds the outcome of a login: a result code and four strings set together by setResultInfo. The
 * code starts as cancel, so a result that was never filled in counts as neither success nor
 * failure. isSuccess and isFailure compare against the constants -1 and 1.
 */
package com.lp.lpsdk.app;

public class LPLoginResultInfo {
    public static final int LP_LOGIN_RESULT_FAILURE = -1;
    public static final int LP_LOGIN_RESULT_SUCCESS = 1;
    public static final int LP_LOGIN_RESULT_CANCEL = 0;

    private String t;
    private String passport;
    private String ck;
    private String mSiteCode;
    /**
     * Public, so callers can change the code without going through setResultInfo.
     */
    public int mResultCode = LP_LOGIN_RESULT_CANCEL;

    public String getTime() {
        return t;
    }

    public String getPassport() {
        return passport;
    }

    public String getCk() {
        return ck;
    }

    public String getSiteCode() {
        return mSiteCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public boolean isFailure() {
        return mResultCode == LP_LOGIN_RESULT_FAILURE;
    }

    public boolean isSuccess() {
        return mResultCode == LP_LOGIN_RESULT_SUCCESS;
    }

    /**
     * The argument order (passport, ck, t, siteCode) differs from the order of the fields; t is
     * what getTime returns.
     */
    public void setResultInfo(String passport, String ck, String t
            , String siteCode, int resultCode) {
        this.t = t;
        this.passport = passport;
        this.ck = ck;
        this.mSiteCode = siteCode;
        this.mResultCode = resultCode;
    }

    @Override
    public String toString() {
        return "LPLoginResultInfo{" +
                "mSiteCode='" + mSiteCode + '\'' +
                ", t='" + t + '\'' +
                ", passport='" + passport + '\'' +
                ", ck='" + ck + '\'' +
                '}';
    }
}
