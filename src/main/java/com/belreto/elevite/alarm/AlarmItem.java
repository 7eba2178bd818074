/*
 * A copied snapshot of one alarm's fields. Every argument must be non-null, because copying a null
 * String throws NullPointerException.
 */
package com.belreto.elevite.alarm;

public class AlarmItem {
    String id;
    String title;
    String msg;
    String action;
    String time;
    public AlarmItem(String id, String title, String msg, String action, String time) {
        this.id = new String(id);
        this.title = new String(title);
        this.msg = new String(msg);
        this.action = new String(action);
        this.time = new String(time);
    }
    /**
     * Identity is the id alone, so items with other differing fields still match.
     */
    boolean eq(AlarmItem li) {
        return this.id.equals(li.id);
    }
}
