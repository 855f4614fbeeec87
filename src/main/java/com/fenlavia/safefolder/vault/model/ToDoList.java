/*
 * ORMLite entity for the tblToDoList table, one row per to-do item holding a title, separate date
 * and time values, a repeat setting, reminder text and a checked flag. The id column is generated
 * by the database, so rows are created without choosing an id and read back with it filled in.
 * Date and time are boxed Long columns and can be null when unset. The class implements
 * Serializable so a whole item can be handed on as one object.
 */
package com.fenlavia.safefolder.vault.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tblToDoList")
public class ToDoList implements Serializable {

    /**
     * generatedId lets the database assign the key on insert, and ORMLite writes it back into this
     * field.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "title")
    private String title;
    /**
     * Boxed Long, so an item without a date stores null rather than 0.
     */
    @DatabaseField(columnName = "dateTodo")
    private Long dateTodo;
    @DatabaseField(columnName = "timeTodo")
    private Long timeTodo;
    @DatabaseField(columnName = "repeatTodo")
    private String repeatTodo;
    @DatabaseField(columnName = "remindertext")
    private String remindertext;
    @DatabaseField(columnName = "isChecked")
    private boolean isChecked;

    /**
     * ORMLite needs this no-argument constructor to build objects when reading rows.
     */
    public ToDoList(){

    }

    /**
     * The id given here is replaced by the generated key when the row is created.
     */
    public ToDoList(int id, String title, Long dateTodo, Long timeTodo, String repeatTodo, String remindertext, boolean isChecked) {
        this.id = id;
        this.title = title;
        this.dateTodo = dateTodo;
        this.timeTodo = timeTodo;
        this.repeatTodo = repeatTodo;
        this.remindertext = remindertext;
        this.isChecked = isChecked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getDateTodo() {
        return dateTodo;
    }

    public void setDateTodo(Long dateTodo) {
        this.dateTodo = dateTodo;
    }

    public Long getTimeTodo() {
        return timeTodo;
    }

    public void setTimeTodo(Long timeTodo) {
        this.timeTodo = timeTodo;
    }

    public String getRepeatTodo() {
        return repeatTodo;
    }

    public void setRepeatTodo(String repeatTodo) {
        this.repeatTodo = repeatTodo;
    }

    public String getRemindertext() {
        return remindertext;
    }

    public void setRemindertext(String remindertext) {
        this.remindertext = remindertext;
    }

    public boolean isChecked() {
        return isChecked;
    }



    @Override
    public String toString() {
        return "ToDoList{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", dateTodo=" + dateTodo +
                ", timeTodo=" + timeTodo +
                ", repeatTodo='" + repeatTodo + '\'' +
                ", remindertext='" + remindertext + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
