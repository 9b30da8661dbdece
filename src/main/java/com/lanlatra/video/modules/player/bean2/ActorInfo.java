/*
 * Passed between screens in a Parcel: writeToParcel writes id, name, avatar and info in that
 * order, and the Parcel constructor reads them back in the same order. Android rebuilds the object
 * through CREATOR, which VideoActorActivity's getParcelableExtra relies on.
 */
package com.lanlatra.video.modules.player.bean2;

import android.os.Parcel;
import android.os.Parcelable;

/** An actor: a member of a video's cast, and the header of the actor's page (name, avatar and an HTML introduction). */
public class ActorInfo implements Parcelable {
    private int id;
    private String name;
    private String avatar;
    private String info;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; a new field has to be written and read at
        // the same position in both.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(info);
    }

    protected ActorInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        avatar = in.readString();
        info = in.readString();
    }

    /**
     * Both methods are needed: one rebuilds a single actor from a Parcel, the other makes the
     * arrays that Parcelable lists use.
     */
    public static final Creator<ActorInfo> CREATOR = new Creator<ActorInfo>() {
        @Override
        public ActorInfo createFromParcel(Parcel source) {
            return new ActorInfo(source);
        }

        @Override
        public ActorInfo[] newArray(int size) {
            return new ActorInfo[size];
        }
    };
}
