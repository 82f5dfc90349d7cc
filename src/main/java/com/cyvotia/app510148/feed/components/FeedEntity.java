/*
 * ORMLite mapping in which each row pairs one Feed with one Entity through the feed_id and
 * entity_id foreign-key columns, under a generated id.
 */
package com.cyvotia.app510148.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity
{
    /**
     * Left null on new rows; the database assigns it when the row is inserted.
     */
    @DatabaseField(generatedId=true)
    private Integer id;

    @DatabaseField(columnName="feed_id", foreign=true)
    private Feed feed;

    @DatabaseField(columnName="entity_id", foreign=true)
    private Entity entity;

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads.
     */
    public FeedEntity() {}

    public FeedEntity( Feed feed, Entity entity )
    {
        this.feed = feed;
        this.entity = entity;
    }

    public final Feed getFeed() {return this.feed;}
    public final void setFeed( Feed feed ){this.feed = feed;}

    public final Entity getEntity() {return this.entity;}
    public final void setEntity( Entity entity ){this.entity = entity;}

    public final Integer getId() {return this.id;}
    public final void setId( Integer id ){this.id = id;}


}
