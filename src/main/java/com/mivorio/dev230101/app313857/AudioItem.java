/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR reads nothing, so each
 * unparcelled item is a new blank AudioItem.
 */
package com.mivorio.dev230101.app313857;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the audio service, handed over in its broadcasts.
 */
public class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Reads nothing, matching writeToParcel; reading here would consume bytes that were
            // never written.
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
