package com.app.libs.dashboardnew.db;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index is on the same id column that holds the primary key, so id values never repeat
 * across rows.
 */
@Entity(tableName = "tb_track_history", indices = @Index(value = "id", unique = true))
public class TrackHistoryFilter {

    public String  author;
    public String  title;
    public String  genre;
    public String description;

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * With autoGenerate, inserting a row whose id is still 0 makes Room assign the next row id, so
     * new rows can leave setId alone.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
