/*
 * Holds the data for one recommended room, as public fields that the adapter reads directly, and
 * it can be passed between components as a Parcelable or a Serializable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and booleans travel as ints, 1
 * for true and 0 for false.
 */
package com.pelvevik.hotel.selfselectroom.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class RecommendChamber implements Parcelable, Serializable {
    /**
     * 推荐出来的房号 给予后台扣减房间用
     * 如果有后缀的，一定要带后缀。例：2103@1，一定要带上“@1”
     */
    public String ChamberNoForSubmit;
    /**
     * 房号字段，给用户看的，不一定包含后缀
     */
    public String ChamberNoForView;
    /**
     * 是否是历史所订房
     */
    public boolean IsHistoryChamber;
    /**
     * 所订房间标签列表
     */
    public List<String> Hobbys;
    /**
     * 点赞数
     */
    public int GoodRoomCount;
    /**
     * 评论数
     */
    public int CommentCount;
    /**
     * 评论H5页地址
     */
    public String ChamberCommentURL;
    public boolean IsV_CRoom;

    /**
     * The read order must match writeToParcel field for field. A new field must be added to both
     * at the same place, or every later value is read into the wrong field. Any int other than 1
     * reads back as false.
     */
    public RecommendChamber(Parcel in) {
        this.ChamberNoForSubmit = in.readString();
        this.ChamberNoForView = in.readString();
        this.IsHistoryChamber = in.readInt() == 1;
        // A list written with writeStringList comes back as a new ArrayList, and a null list comes
        // back as null.
        this.Hobbys = in.createStringArrayList();
        this.GoodRoomCount = in.readInt();
        this.CommentCount = in.readInt();
        this.ChamberCommentURL = in.readString();
        this.IsV_CRoom = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ChamberNoForSubmit);
        dest.writeString(this.ChamberNoForView);
        dest.writeInt(this.IsHistoryChamber ? 1 : 0);
        dest.writeStringList(Hobbys);
        dest.writeInt(this.GoodRoomCount);
        dest.writeInt(this.CommentCount);
        dest.writeString(this.ChamberCommentURL);
        dest.writeInt(this.IsV_CRoom ? 1 : 0);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<RecommendChamber> CREATOR = new Parcelable.Creator<RecommendChamber>() {
        @Override
        public RecommendChamber createFromParcel(Parcel source) {
            return new RecommendChamber(source);
        }
        @Override
        public RecommendChamber[] newArray(int size) {
            return new RecommendChamber[size];
        }
    };

    /**
     * Leaves the strings and the list null, the booleans false and the counts 0.
     */
    public RecommendChamber() {
    }

    @Override
    public String toString() {
        return "RecommendChamber{" +
                "ChamberNoForSubmit='" + ChamberNoForSubmit + '\'' +
                ", ChamberNoForView='" + ChamberNoForView + '\'' +
                ", IsHistoryChamber=" + IsHistoryChamber +
                ", Hobbys=" + Hobbys +
                ", GoodRoomCount=" + GoodRoomCount +
                ", CommentCount=" + CommentCount +
                ", ChamberCommentURL='" + ChamberCommentURL + '\'' +
                ", IsV_CRoom=" + IsV_CRoom +
                '}';
    }
}
