/*
 * Holds one parsed feed entry as an ORMLite row keyed by its url. FeedXmlHandler fills it field by
 * field while it reads a document, and getIdentifier exposes the url through Identifiable. Columns
 * the feed does not supply stay null.
 */
package com.cyvotia.app510148.feed.components;

import com.cyvotia.app510148.database.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row of one feed entry. Its id is its url, which FeedEntity rows keep in entity_id and
 * FeedSyncer matches as the identifier. status 1 marks an entry as deleted.
 */
@DatabaseTable(tableName="Entity")
public class Entity implements Identifiable
{
    /**
     * Primary key column, so it is unique per table; the handler fills it from the link, else the
     * guid or Atom id, and drops entries that have neither.
     */
    @DatabaseField(id=true)
    private String url;

    @DatabaseField
    private String title;

    /**
     * Plain text shown in the list row.
     */
    @DatabaseField
    private String summary;

    /**
     * The entry's HTML body.
     */
    @DatabaseField
    private String content;

    @DatabaseField
    private String authorName;

    /**
     * Null when the feed has no date or DateParser cannot read the text.
     */
    @DatabaseField
    private Date pubdate;

    /**
     * The first image-kind enclosure or media content url; later images are ignored.
     */
    @DatabaseField
    private String imageUrl;

    /**
     * The first non-blank media thumbnail url, trimmed.
     */
    @DatabaseField
    private String thumbnailUrl;

    /**
     * Urls of the audio and video enclosures.
     */
    @DatabaseField
    private String playableAudioUrl;

    @DatabaseField
    private String playableVideoUrl;

    /**
     * Coordinates as written in the feed, in decimal degrees.
     */
    @DatabaseField
    private String geoPointLat;

    /**
     * Longitude from geo:long or from the second half of a georss point, kept as text and never
     * parsed to a number here.
     */
    @DatabaseField
    private String geoPointLong;

    /**
     * Stays 0, the Java default, until setStatus is called; the class comment gives 1 as deleted.
     */
    @DatabaseField
    private int status;

    /**
     * The parser never sets either date column, so both stay null until their setters are called.
     */
    @DatabaseField
    private Date dateCreated;

    @DatabaseField
    private Date dateModified;

    /**
     * ORMLite needs this no-argument constructor to build instances from rows.
     */
    public Entity() {}

    /**
     * Returns the url, so two Entity objects with the same url share an identifier even when their
     * other fields differ.
     */
    @Override
    public final Object getIdentifier() {return this.url;}

    public final String getUrl() {return this.url;}
    public final void setUrl( String url ){this.url = url;}

    public final String getTitle() {return this.title;}
    public final void setTitle( String title ){this.title = title;}

    public final String getSummary() {return this.summary;}
    public final void setSummary( String summary ){this.summary = summary;}

    public final String getContent() {return this.content;}
    public final void setContent( String content ){this.content = content;}

    public final String getAuthorName() {return this.authorName;}
    public final void setAuthorName( String authorName ){this.authorName = authorName;}

    public final Date getPubdate() {return this.pubdate;}
    public final void setPubdate( Date pubdate ){this.pubdate = pubdate;}

    public final String getImageUrl() {return this.imageUrl;}
    public final void setImageUrl( String imageUrl ){this.imageUrl = imageUrl;}

    public final String getThumbnailUrl() {return this.thumbnailUrl;}
    public final void setThumbnailUrl( String thumbnailUrl ){this.thumbnailUrl = thumbnailUrl;}

    public final String getPlayableAudioUrl() {return this.playableAudioUrl;}
    public final void setPlayableAudioUrl( String playableAudioUrl ){this.playableAudioUrl = playableAudioUrl;}

    public final String getPlayableVideoUrl() {return this.playableVideoUrl;}
    public final void setPlayableVideoUrl( String playableVideoUrl ){this.playableVideoUrl = playableVideoUrl;}

    public final String getGeoPointLat() {return this.geoPointLat;}
    public final void setGeoPointLat( String geoPointLat ){this.geoPointLat = geoPointLat;}

    public final String getGeoPointLong() {return this.geoPointLong;}
    public final void setGeoPointLong( String geoPointLong ){this.geoPointLong = geoPointLong;}

    public final void setStatus( int status ){this.status = status;}

    public final void setDateCreated( Date dateCreated ){this.dateCreated = dateCreated;}

    public final void setDateModified( Date dateModified ){this.dateModified = dateModified;}
}
