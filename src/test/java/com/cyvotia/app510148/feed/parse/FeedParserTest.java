/*
 * Feeds hand-written RSS and Atom strings through FeedParser.parse with a fixed requested url,
 * then reads the entries back as Entity. The RSS case shows which items are kept and how
 * enclosures, media thumbnails and content, two geo forms, authors, pubDate forms and escaped HTML
 * descriptions map onto Entity fields. The Atom case covers link choice, enclosure links, entry
 * authors, updated versus published dates and xhtml content. A last check gives DateParser a
 * string too short for any pattern.
 */
package com.cyvotia.app510148.feed.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.util.DateParser;

import java.io.ByteArrayInputStream;
import java.time.Instant;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RSS and Atom as feed.parse.FeedParser reads them for FeedModule's loader. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    private static Feed parse(String xml) throws Exception {
        // The string is passed as UTF-8 bytes together with the requested url.
        return new FeedParser().parse("http://x/requested", new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    private static Entity entry(Feed feed, int i) {
        return (Entity) feed.getEntries().get(i);
    }

    private static Date at(String iso) {
        // Expected dates are built from ISO instants, so offsets in the feed compare as UTC
        // milliseconds.
        return new Date(Instant.parse(iso).toEpochMilli());
    }

    @Test
    public void rssItemsWithEnclosuresThumbnailsGeoRssAndDates() throws Exception {
        Feed feed = parse("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
                + " xmlns:georss=\"http://www.georss.org/georss\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>Channel</title>"
                + "<image><title>Logo</title><url>http://x/logo.png</url></image>"
                + "<item><title>A</title><link>http://x/a</link><guid>a-guid</guid>"
                + "<enclosure url=\"http://x/a.mp3\" type=\"audio/mpeg\"/><enclosure url=\"http://x/a2.mp3\" type=\"audio/mpeg\"/>"
                + "<media:thumbnail url=\"http://x/a-t.png\"/><georss:point>53.5511 9.9937</georss:point>"
                + "<dc:creator>Ann</dc:creator><pubDate>Mon, 09 Dec 2024 09:30:00 GMT</pubDate>"
                + "<description>&lt;p&gt;Hi &lt;b&gt;there&lt;/b&gt;&lt;/p&gt;</description></item>"
                + "<item><guid>b-guid</guid><title>B</title><enclosure url=\"http://x/b.mov?s=1\"/>"
                + "<media:content url=\"http://x/b.jpg\" medium=\"image\"/><geo:lat>1.5</geo:lat><geo:long>-2.5</geo:long>"
                + "<author>b@example.com (Bea)</author><pubDate>Fri, 06 Dec 2024 17:05 +0100</pubDate></item>"
                + "<item><title>C</title><link>http://x/c</link><pubDate>someday</pubDate></item>"
                + "<item><title>no url</title></item><item><title>again</title><link>http://x/a</link></item>"
                + "</channel></rss>");

        // The feed's url is the requested one, not anything inside the document.
        assertEquals("http://x/requested", feed.getUrl());
        assertEquals("Channel", feed.getTitle());
        // Of five items only three are kept: "no url" has neither link nor guid, and "again"
        // repeats the first item's link.
        assertEquals(3, feed.getEntries().size());

        Entity a = entry(feed, 0);
        assertEquals("http://x/a", a.getUrl());
        // With two audio enclosures, the first becomes the playable audio url.
        assertEquals("http://x/a.mp3", a.getPlayableAudioUrl());
        assertEquals("http://x/a-t.png", a.getThumbnailUrl());
        // The georss point is split at its space into latitude and longitude.
        assertEquals("53.5511", a.getGeoPointLat());
        assertEquals("9.9937", a.getGeoPointLong());
        assertEquals("Ann", a.getAuthorName());
        assertEquals(at("2024-12-09T09:30:00Z"), a.getPubdate());
        // The escaped description becomes HTML content, and the summary is that content with its
        // tags removed.
        assertEquals("Hi there", a.getSummary());
        assertEquals("<p>Hi <b>there</b></p>", a.getContent());

        Entity b = entry(feed, 1);
        // With no link, the guid becomes the entry's url.
        assertEquals("b-guid", b.getUrl());
        // An enclosure without a type attribute ends up as the playable video url, and the audio
        // url stays null.
        assertEquals("http://x/b.mov?s=1", b.getPlayableVideoUrl());
        assertNull(b.getPlayableAudioUrl());
        // A media:content element with medium "image" gives the image url.
        assertEquals("http://x/b.jpg", b.getImageUrl());
        // The separate geo:lat and geo:long elements fill the same two fields as a georss point.
        assertEquals("1.5 -2.5", b.getGeoPointLat() + " " + b.getGeoPointLong());
        // An RSS author element is kept verbatim as the author name.
        assertEquals("b@example.com (Bea)", b.getAuthorName());
        // A pubDate without seconds and with a +0100 offset parses, so 17:05 local becomes 16:05
        // UTC.
        assertEquals(at("2024-12-06T16:05:00Z"), b.getPubdate());

        Entity c = entry(feed, 2);
        // An unparseable pubDate leaves the date null instead of failing the item or the feed.
        assertNull(c.getPubdate());
        assertNull(c.getPlayableAudioUrl());
        assertNull(c.getGeoPointLat());
    }

    @Test
    public void atomEntriesWithLinksEnclosuresAuthorsAndDates() throws Exception {
        Feed feed = parse("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Atom</title>"
                + "<author><name>Feed author</name></author>"
                + "<entry><title>E1</title><id>urn:1</id><link rel=\"self\" href=\"http://x/self\"/>"
                + "<link href=\"http://x/e1\"/><link rel=\"enclosure\" type=\"video/mp4\" href=\"http://x/e1.mp4\"/>"
                + "<author><name>Bob</name><email>bob@example.com</email></author><updated>2024-12-05T15:30:00Z</updated>"
                + "<content type=\"xhtml\"><div xmlns=\"http://www.w3.org/1999/xhtml\"><p>Body &amp; more</p></div></content></entry>"
                + "<entry><title>E2</title><id>urn:2</id><published>2024-12-03T10:00:00.000+01:00</published>"
                + "<updated>2024-12-04T10:00:00Z</updated><summary>Short</summary></entry></feed>");

        assertEquals("Atom", feed.getTitle());
        assertEquals(2, feed.getEntries().size());

        Entity e1 = entry(feed, 0);
        // The rel="self" link is skipped and the link without rel becomes the url; the enclosure
        // link with a video type becomes the video url.
        assertEquals("http://x/e1", e1.getUrl());
        assertEquals("http://x/e1.mp4", e1.getPlayableVideoUrl());
        // The entry's own author wins over the feed-level author.
        assertEquals("Bob", e1.getAuthorName());
        // With no published element, updated supplies the date.
        assertEquals(at("2024-12-05T15:30:00Z"), e1.getPubdate());
        // xhtml content is kept as markup with its entity still escaped, while the summary is
        // plain text with it unescaped.
        assertTrue(e1.getContent(), e1.getContent().contains("<p>Body &amp; more</p>"));
        assertEquals("Body & more", e1.getSummary());

        Entity e2 = entry(feed, 1);
        // An entry without links takes its id as url.
        assertEquals("urn:2", e2.getUrl());
        // published wins over updated, and its +01:00 offset turns 10:00 into 09:00 UTC.
        assertEquals(at("2024-12-03T09:00:00Z"), e2.getPubdate());
        assertEquals("Short", e2.getSummary());
    }

    @Test
    public void aDateTooShortForAnyFormatIsNoDate() {
        // A year alone matches no date pattern, so the parser returns null.
        assertNull(DateParser.parseDate("2024"));
    }
}
