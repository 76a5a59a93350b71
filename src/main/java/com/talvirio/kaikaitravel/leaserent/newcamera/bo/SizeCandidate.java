/*
 * Pairs one Camera.Size with values the caller computed for comparing candidates: its aspect ratio
 * and the sum of its width and height. Nothing is derived here. aspectRatioText has no setter or
 * constructor argument, so it prints as null in toString.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera.bo;

import android.hardware.Camera;

public class SizeCandidate {

    Double aspectRatio; //宽高比
    Camera.Size size ;
    String aspectRatioText;
    /**
     * Width plus height as given by the caller, so 1920 and 1080 give 3000. The class does not
     * check it against size.
     */
    int sum;//宽高的和
    public SizeCandidate(Double aspectRatio1, Camera.Size size1,int sum) {
        aspectRatio = aspectRatio1;
        size = size1;
        this.sum=sum;
    }

    public Double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Camera.Size getSize() {
        return size;
    }

    public void setSize(Camera.Size size) {
        this.size = size;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    @Override
    public String toString() {
        return "SizeBo{" +
                "aspectRatio=" + aspectRatio +
                ", size=" + size +
                ", sum=" + sum +
                ", aspectRatio1='" + aspectRatioText + '\'' +
                '}';
    }
}
