/*
 * Holds one QR-code contest award: contest id, award image, awarded flag, device id and promotion
 * name.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

public class QRCodeAward {
    long contest_id;
    String award_image;
    boolean awarded;
    String device_id;
    String name_promo;

    public long getIdContest() {
        return contest_id;
    }

    public void setIdContest(long contest_id){
        this.contest_id = contest_id;
    }

    public String getAwardImage() {
        // Converts the stored raw value through Utils.getQRCodeImage on every read, whereas
        // QRCodePromocion converts once when its image is set.
        return Utils.getQRCodeImage(award_image);
    }

    public void setAwardImage(String award_image){
        this.award_image = award_image;
    }

    public boolean getAwarded() {
        return this.awarded;
    }

    /**
     * Takes a string flag. Exactly "0" gives false, any other string such as "1" or "" gives true,
     * and null throws NullPointerException.
     */
    public void setAwarded(String awardedString){
        if(awardedString.equals("0")) {
            awarded = false;
        } else{
            awarded=true;
        }
    }

    public String getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String device_id){
        this.device_id = device_id;
    }
    public String getNamePromo() {
        return this.name_promo;
    }

    public void setNamePromo(String name_promo){
        this.name_promo = name_promo;
    }
}
