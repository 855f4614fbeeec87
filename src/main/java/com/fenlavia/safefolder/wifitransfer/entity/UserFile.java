/*
 * Describes one file or app entry offered for transfer. It holds identity fields, the path in
 * data, size and type code, selection and sending flags, and progress with a state code. Fields
 * are public and also have getters and setters, and the class implements Serializable. Two entries
 * are equal when their type, name and data match.
 */
package com.fenlavia.safefolder.wifitransfer.entity;

import java.io.Serializable;

public class UserFile implements Serializable {

    public int id;
    public String name;
    public String data;
    public long size;
    public int type;
    public long date;
    public boolean isSelected;
    public long completed;
    public int state;// 1.normal 2.transfering 3.finish 0.queue 4.error

    public int thumb_uri;
    public boolean isSending;
    public int songId;
    public String md5;
    /**
     * Values for type. UserFile does not check them, so any int can be stored.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_APP = 4;
    public static final int TYPE_FOLDER = 5;

    /**
     * Values for state. Queue is 0, so a new UserFile starts out queued, because int fields
     * default to 0.
     */
    public static final int TRANSFER_STATE_NORMAL = 1;
    public static final int TRANSFER_STATE_QUEUE = 0;
    public static final int TRANSFER_STATE_TRANSFERRING = 2;
    public static final int TRANSFER_STATE_FINISH = 3;
    public static final int TRANSFER_STATE_ERROR = 4;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getCompleted() {
        return completed;
    }

    public void setCompleted(long completed) {
        this.completed = completed;
    }

    public int getState() {
        return state;
    }

    public int getThumb_uri() {
        return thumb_uri;
    }

    public void setThumb_uri(int thumb_uri) {
        this.thumb_uri = thumb_uri;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    @Override
    public boolean equals(Object obj) {
        // Precondition: obj must be a non-null UserFile whose name and data are non-null. Only
        // type, name and data are compared, so entries with different id, size, state or md5 still
        // count as equal.
        UserFile f = (UserFile) obj;
        if (f.getType() == getType() && f.getName().equals(getName())
                && f.getData().equals(getData())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Builds a one-line dump for logs. Quoting name, data and md5 keeps empty or null strings
        // visible.
        return "UserFile{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", data='" + data + '\'' +
                ", size=" + size +
                ", type=" + type +
                ", date=" + date +
                ", isSelected=" + isSelected +
                ", completed=" + completed +
                ", state=" + state +
                ", md5='" + md5 + '\'' +
                ", thumb_uri=" + thumb_uri +
                ", isSending=" + isSending +
                '}';
    }
}
