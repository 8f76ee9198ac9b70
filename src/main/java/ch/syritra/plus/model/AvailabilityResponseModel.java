/*
 * Holds a login-disabled flag and a login message per language code.
 */
package ch.syritra.plus.model;

public class AvailabilityResponseModel {

    public String getLoginMsg(String language){
        // fr, it and en get their own text; de and any other code fall back to German; a null code
        // throws NullPointerException.
        switch(language){
            case "fr":
                return loginmsgfr;
            case "it":
                return loginmsgit;
            case "en":
                return loginmsgen;
            case "de":
            default:
                return loginmsgde;
        }
    }
    public boolean isLogindisabled(){
        return logindisabled;
    }

    private boolean logindisabled;
    private String loginmsgde;
    private String loginmsgen;
    private String loginmsgfr;
    private String loginmsgit;
}
