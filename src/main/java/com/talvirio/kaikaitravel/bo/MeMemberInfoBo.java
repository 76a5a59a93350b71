package com.talvirio.kaikaitravel.bo;

/**
 * Member information shown on the account page.
 */
public class MeMemberInfoBo extends Entity {
}
