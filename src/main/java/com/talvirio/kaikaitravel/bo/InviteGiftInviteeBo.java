package com.talvirio.kaikaitravel.bo;

/**
 * One invited friend: phone number, invitation state text and the reward earned, as text.
 */
public class InviteGiftInviteeBo extends Entity {
    /**
     * All three are display text as sent. shareRewords is not a number to add up.
     */
    private String telephone;
    private String status;
    private String shareRewords;

    public String getTelephone() {
        return telephone;
    }

    public String getStatus() {
        return status;
    }

    public String getShareRewords() {
        return shareRewords;
    }
}
