/*
 * Models one feed as an ORMLite row plus an in-memory list of Entity objects. FeedXmlHandler
 * creates it with the requested url and hands it its own entry list. get and findByUrl then read
 * that list by position or by entry url.
 */
package com.cyvotia.app510148.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * ORMLite row of one feed, found by its url. The entries are not a column: the parser fills them,
 * and FeedManager reloads them from the Entity table through the FeedEntity links.
 */
@DatabaseTable(tableName="Feed")
public class Feed
{
    /**
     * ORMLite assigns this on insert, so it is null on a Feed that comes straight from the parser.
     */
    @DatabaseField(generatedId=true)
    private Integer id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField
    private Date lastUpdated;

    /**
     * A raw list of Entity. It is not a column, so it is not stored, and it is null on a Feed
     * loaded from the table until setEntries is called.
     */
    private List entries;

    /**
     * ORMLite needs this no-argument constructor to build instances from rows.
     */
    public Feed() {}

    public final Integer getId() {return this.id;}

    public final String getUrl() {return this.url;}
    public final void setUrl( String url ){this.url = url;}

    public final String getTitle() {return this.title;}
    public final void setTitle( String title ){this.title = title;}

    public final void setLastUpdated( Date lastUpdated ){this.lastUpdated = lastUpdated;}

    public final List getEntries() {return this.entries;}
    public final void setEntries( List entries ){this.entries = entries;}

    /**
     * The entry at this list position, or null when there is no such position.
     */
    public final Entity get( int position )
    {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        if (entries == null || position < 0 || position >= entries.size()) {
            return null;
        }
        return (Entity) entries.get(position);
    }

    /**
     * The entry whose url equals entityUrl, or null.
     */
    public final Entity findByUrl( String entityUrl )
    {
        if (entries != null && entityUrl != null) {
            for (Iterator it = entries.iterator(); it.hasNext();) {
                Entity entity = (Entity) it.next();
                // Calling equals on entityUrl means an entry with a null url never throws; it
                // simply never matches.
                if (entityUrl.equals(entity.getUrl())) {
                    return entity;
                }
            }
        }
        return null;
    }
}
