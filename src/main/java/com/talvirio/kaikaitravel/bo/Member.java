package com.talvirio.kaikaitravel.bo;

/**
 * The signed-in member, parsed with Gson from the "datas" of the login and member-info answers.
 * Every field is a String because MemberUtils keeps them in preferences as Strings.
 */
public class Member extends Entity {
    /**
     * Gson matches JSON keys to these field names, so renaming a field leaves it null after
     * parsing. money and credit are text and must be parsed before any arithmetic.
     */
    public String memberName;
    public String mobilePhone;
    public String idCard;
    public String id;
    public String icon;
    public String enterpriseStatus;
    public String code;
    public String memberStatus;
    public String idCardFrontImg;
    public String idCardBackImg;
    public String licenseFrontImg;
    public String licenseBackImg;
    public String memberSelfieImg;
    public String credit;
    public String money;
    public String userCenterCert;
    public String coupons;

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
