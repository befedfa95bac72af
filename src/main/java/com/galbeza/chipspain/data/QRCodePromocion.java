/*
 * Holds a QR-code promotion's contest id, name and image URL.
 */
package com.galbeza.chipspain.data;

import com.galbeza.chipspain.Utils;

public class QRCodePromocion {
    long idContest;
    String namePromo;
    String imageURL;

    public long getIdContest() {
        return idContest;
    }

    public void setIdContest(long idContest){
        this.idContest = idContest;
    }

    public String getNamePromo() {
        return namePromo;
    }

    public void setNamePromo(String namePromo){
        this.namePromo = namePromo;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL){
        // Stores the result of Utils.getQRCodeImage, not the argument, so getImageURL returns the
        // converted value as is.
        this.imageURL = Utils.getQRCodeImage(imageURL);
    }
}
