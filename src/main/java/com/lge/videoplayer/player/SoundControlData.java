/*
 * Parcelable holder for a sound-effect flag, a touch point and an orientation flag. Writing is
 * split across two methods: writeToParcel writes the flag, and writeToParcelForCord writes the
 * coordinates and orientation. CREATOR reads all four values back from one parcel, so that parcel
 * must hold writeToParcel's output followed by writeToParcelForCord's output.
 */
package com.lge.videoplayer.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.util.VLog;

public class SoundControlData implements Parcelable{
	private String TAG = SoundControlData.class.getSimpleName();
	private MediaPlayerEx mMediaPlayer;
	private boolean mHOAEffectOn;
    private int mTouchInfox;
    private int mTouchInfoy;
	private Parcel mParcel;
    private boolean mOrientation;

	public SoundControlData() {
       
    }
	
	/**
	 * Reads in the order the two write methods produce: effect byte, x, y, orientation byte; any
	 * nonzero byte reads back as true.
	 */
	protected SoundControlData(Parcel in) {
		
		mHOAEffectOn = in.readByte() != 0;
		mTouchInfox = in.readInt();
		mTouchInfoy = in.readInt();
        mOrientation = in.readByte() != 0;
    }

	@Override
    public int describeContents() {
        return 0;
    }
	
	public void setEffectState(boolean effect) {
		mHOAEffectOn = effect;		
	}
    
    public void setTouchInof(int x, int y) {
		mTouchInfox = x;
		mTouchInfoy = y;
		VLog.d(TAG,"mTouchInfox: " + mTouchInfox);
		VLog.d(TAG,"mTouchInfoy: " + mTouchInfoy);
	}

    public void setmOrientation(boolean mOrientation) {
        this.mOrientation = mOrientation;
    }
	
	 @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as a single byte, 1 for true and 0 for false, matching the nonzero test
        // on the reading side.
        dest.writeByte((byte) (mHOAEffectOn ? 1 : 0));
    }

    public void writeToParcelForCord(Parcel dest, int flags) {
        dest.writeInt(mTouchInfox);
        dest.writeInt(mTouchInfoy);
        dest.writeByte((byte) (mOrientation ? 1 : 0));
    }

    public static final Creator<SoundControlData> CREATOR = new Creator<SoundControlData>() {
        @Override
        public SoundControlData createFromParcel(Parcel in) {
            return new SoundControlData(in);
        }

        @Override
        public SoundControlData[] newArray(int size) {
            return new SoundControlData[size];
        }
    };
	
	
	
}
