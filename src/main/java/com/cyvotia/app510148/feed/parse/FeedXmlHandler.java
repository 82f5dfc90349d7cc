/*
 * Builds a Feed from SAX events. startElement opens an entry or takes data from attributes,
 * characters collects text into one buffer, and endElement files that text into per-entry fields.
 * startEntry resets those fields, and endEntry combines them into the url, body, summary, date and
 * coordinates before it appends the Entity. The buffer is cleared at every element start and end,
 * so only the text after the last child counts. Inside Atom xhtml, markupDepth makes child tags
 * part of the text instead.
 */
package com.cyvotia.app510148.feed.parse;

import android.text.Html;

import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.util.DateParser;
import com.cyvotia.app510148.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler behind FeedParser. Items (RSS) and entries (Atom) become Entity objects in document
 * order; one whose url (link, else guid or id) is missing or repeats an earlier one is dropped,
 * since the url is the entity's id.
 */
final class FeedXmlHandler extends DefaultHandler {

	private static final String ATOM = "http://www.w3.org/2005/Atom";
	private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final String DC = "http://purl.org/dc/elements/1.1/";
	private static final String MEDIA = "http://search.yahoo.com/mrss";
	private static final String GEORSS = "http://www.georss.org/georss";
	private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

	private final Feed feed;
	/**
	 * The same list object the constructor hands to the feed, so entries appended by endEntry
	 * appear in getFeed without copying.
	 */
	private final List entries = new ArrayList();
	/**
	 * Urls already used in this document; when add returns false in endEntry, that entry is
	 * dropped.
	 */
	private final Set urls = new HashSet();
	private final StringBuilder text = new StringBuilder();

	/**
	 * Depth inside the channel's image element, whose title is not the feed's.
	 */
	private int imageDepth;
	/**
	 * Above zero while the markup of an Atom xhtml text element is copied into text.
	 */
	private int markupDepth;
	private boolean inAuthor;

	/**
	 * Non-null only between an item or entry start and its end; it decides whether an element
	 * belongs to the feed or to an entry.
	 */
	private Entity entry;
	/**
	 * These raw strings are held until endEntry, because choosing between them needs the whole
	 * entry.
	 */
	private String link;
	private String guid;
	private String description;
	private String content;
	private String published;
	private String updated;
	private String point;

	FeedXmlHandler(String url) {
		feed = new Feed();
		feed.setUrl(url);
		feed.setEntries(entries);
	}

	final Feed getFeed() {
		return feed;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Inside xhtml content, each child start is written back as a tag with its attribute
		// values escaped, and the depth counts it so the matching end tag can be written too.
		if (markupDepth > 0) {
			markupDepth++;
			text.append('<').append(localName);
			for (int i = 0; i < attributes.getLength(); i++) {
				text.append(' ').append(attributes.getLocalName(i)).append("=\"").append(escape(attributes.getValue(i))).append('"');
			}
			text.append('>');
			return;
		}
		// Outside markup, a start discards text gathered so far, so a parent that holds elements
		// ends up with only its trailing text.
		text.setLength(0);

		// RSS items match in any namespace, since RSS 1.0 puts them in its own; Atom entries match
		// only in the Atom namespace.
		if (localName.equals("item") || (localName.equals("entry") && ATOM.equals(uri))) {
			startEntry();
		} else if (localName.equals("image") && isPlain(uri) && entry == null) {
			imageDepth++;
		} else if (entry != null) {
			if (localName.equals("enclosure")) {
				addMedia(attributes.getValue("url"), attributes.getValue("type"), null);
			} else if (localName.equals("link") && attributes.getValue("href") != null) {
				String rel = attributes.getValue("rel");
				// A missing rel counts as alternate; the first such href wins, and a later RSS
				// link text cannot override it.
				if (rel == null || rel.equals("alternate")) {
					if (link == null) {
						link = attributes.getValue("href").trim();
					}
				} else if (rel.equals("enclosure")) {
					addMedia(attributes.getValue("href"), attributes.getValue("type"), null);
				}
			} else if (isMedia(uri) && localName.equals("thumbnail")) {
				if (entry.getThumbnailUrl() == null && !StringUtils.isNullOrBlank(attributes.getValue("url"))) {
					entry.setThumbnailUrl(attributes.getValue("url").trim());
				}
			} else if (isMedia(uri) && localName.equals("content")) {
				addMedia(attributes.getValue("url"), attributes.getValue("type"), attributes.getValue("medium"));
			} else if (localName.equals("author")) {
				inAuthor = true;
			} else if (ATOM.equals(uri) && (localName.equals("content") || localName.equals("summary"))
					&& "xhtml".equals(attributes.getValue("type"))) {
				// Set after the buffer was cleared, so everything inside the content element is
				// copied in by later events.
				markupDepth = 1;
			}
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (markupDepth > 0) {
			// Escaping the text keeps the copied markup well formed; for example, "a & b" becomes
			// "a &amp; b".
			text.append(escape(new String(ch, start, length)));
		} else {
			text.append(ch, start, length);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		// Depth above one means a child of the xhtml element closes. At depth one the content
		// element itself ends and falls through, and its markup is stored.
		if (markupDepth > 1) {
			markupDepth--;
			text.append("</").append(localName).append('>');
			return;
		}
		markupDepth = 0;
		String value = text.toString().trim();
		text.setLength(0);

		// Outside entries, only image depth and the feed title matter: the first plain title
		// outside an image becomes the feed title, and later ones are ignored.
		if (entry == null) {
			if (localName.equals("image") && imageDepth > 0) {
				imageDepth--;
			} else if (localName.equals("title") && imageDepth == 0 && feed.getTitle() == null && isPlain(uri)) {
				feed.setTitle(value);
			}
			return;
		}
		if (localName.equals("item") || (localName.equals("entry") && ATOM.equals(uri))) {
			endEntry();
		} else if (value.length() == 0) {
			if (localName.equals("author")) {
				inAuthor = false;
			}
		} else if (localName.equals("title") && isPlain(uri)) {
			entry.setTitle(value);
		} else if (localName.equals("link") && isPlain(uri)) {
			if (link == null) {
				link = value;
			}
		} else if (localName.equals("guid") || (localName.equals("id") && ATOM.equals(uri))) {
			// A later guid or id replaces an earlier one.
			guid = value;
		} else if ((localName.equals("description") && isPlain(uri)) || (localName.equals("summary") && ATOM.equals(uri))) {
			description = value;
		} else if ((localName.equals("encoded") && CONTENT.equals(uri)) || (localName.equals("content") && ATOM.equals(uri))) {
			content = value;
		} else if (localName.equals("name") && inAuthor) {
			entry.setAuthorName(value);
		} else if (localName.equals("author")) {
			inAuthor = false;
			// RSS writes the author as text; Atom's author text is its name child, already taken.
			if (entry.getAuthorName() == null) {
				entry.setAuthorName(value);
			}
		} else if (localName.equals("creator") && DC.equals(uri)) {
			// dc:creator overrides any author set earlier in the entry.
			entry.setAuthorName(value);
		} else if (localName.equals("pubDate") || (localName.equals("published") && ATOM.equals(uri))
				|| (localName.equals("date") && DC.equals(uri))) {
			// pubDate, published and dc:date share one slot, and the last one in the entry wins;
			// updated is used only when none of them appears.
			published = value;
		} else if (localName.equals("updated") && ATOM.equals(uri)) {
			updated = value;
		} else if (localName.equals("point") && GEORSS.equals(uri)) {
			point = value;
		} else if (localName.equals("lat") && GEO.equals(uri)) {
			entry.setGeoPointLat(value);
		} else if (localName.equals("long") && GEO.equals(uri)) {
			entry.setGeoPointLong(value);
		}
	}

	private void startEntry() {
		entry = new Entity();
		link = null;
		guid = null;
		description = null;
		content = null;
		published = null;
		updated = null;
		point = null;
		inAuthor = false;
	}

	private void endEntry() {
		// Example: an item with no link but guid g1 gets url g1, and a later item whose link is g1
		// is then dropped because urls already holds it.
		String url = link != null ? link : guid;
		if (url != null && urls.add(url)) {
			entry.setUrl(url);
			// The body prefers full content and the summary prefers the description, each falling
			// back to the other, so one present field fills both.
			entry.setContent(content != null ? content : description);
			entry.setSummary(toPlainText(description != null ? description : content));
			entry.setPubdate(parseDate(published != null ? published : updated));
			// georss:point is "latitude longitude".
			if (point != null) {
				// Splits on runs of whitespace; a point that does not have exactly two parts
				// leaves any geo:lat and geo:long values in place.
				String[] parts = point.split("\\s+");
				if (parts.length == 2) {
					entry.setGeoPointLat(parts[0]);
					entry.setGeoPointLong(parts[1]);
				}
			}
			entries.add(entry);
		}
		// Cleared whether or not the entry was kept, so the elements that follow go to the feed
		// branch.
		entry = null;
	}

	/**
	 * Enclosures and media:content: audio and video become the playable urls, images the image
	 * url, the first of each kind. The kind comes from medium, else the mime type, else the file
	 * extension.
	 */
	private void addMedia(String url, String type, String medium) {
		if (StringUtils.isNullOrBlank(url)) {
			return;
		}
		url = url.trim();
		String kind = medium;
		// The kind is the mime prefix before the slash, so "audio/mpeg" gives "audio"; a type with
		// no slash or a leading one adds nothing.
		if (kind == null && type != null && type.indexOf('/') > 0) {
			kind = type.substring(0, type.indexOf('/'));
		}
		if (kind == null) {
			String path = url.toLowerCase();
			// The query is cut before the extension test, so "clip.MP3?t=1" lowercases to
			// "clip.mp3" and counts as audio.
			if (path.indexOf('?') >= 0) {
				path = path.substring(0, path.indexOf('?'));
			}
			if (path.endsWith(".mp3") || path.endsWith(".m4a") || path.endsWith(".aac") || path.endsWith(".ogg") || path.endsWith(".wav")) {
				kind = "audio";
			} else if (path.endsWith(".mp4") || path.endsWith(".m4v") || path.endsWith(".3gp") || path.endsWith(".mov")) {
				kind = "video";
			} else if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif")) {
				kind = "image";
			}
		}
		// Other kinds, such as "application", are ignored.
		if ("audio".equals(kind)) {
			if (entry.getPlayableAudioUrl() == null) {
				entry.setPlayableAudioUrl(url);
			}
		} else if ("video".equals(kind)) {
			if (entry.getPlayableVideoUrl() == null) {
				entry.setPlayableVideoUrl(url);
			}
		} else if ("image".equals(kind)) {
			if (entry.getImageUrl() == null) {
				entry.setImageUrl(url);
			}
		}
	}

	/**
	 * RSS elements have no namespace; Atom's carry the Atom one. Other vocabularies (media:title,
	 * itunes:summary, ...) are not the entry's own.
	 */
	private static boolean isPlain(String uri) {
		// Unprefixed RSS 2.0 elements arrive with an empty uri; the prefix test admits every
		// namespace that starts with the RSS 1.0 one.
		return uri.length() == 0 || ATOM.equals(uri) || uri.startsWith("http://purl.org/rss/1.0");
	}

	/**
	 * Media RSS is written with and without the trailing slash.
	 */
	private static boolean isMedia(String uri) {
		return uri.startsWith(MEDIA);
	}

	private static String toPlainText(String html) {
		// Null stays null. Otherwise the markup is rendered to text, object placeholders become
		// spaces, and whitespace runs collapse to single spaces.
		if (html == null) {
			return null;
		}
		// Html leaves U+FFFC where images were.
		return Html.fromHtml(html).toString().replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
	}

	/**
	 * DateParser reads ISO 8601 times only with milliseconds, which Atom dates mostly lack, so
	 * ".000" is added to them first. Its formats are shared and not thread safe.
	 */
	private static Date parseDate(String value) {
		if (value == null) {
			return null;
		}
		// Pads only strings with 'T' at index 10 and anything but '.' at index 19:
		// "yyyy-MM-ddTHH:mm:ssZ" becomes "yyyy-MM-ddTHH:mm:ss.000Z", while a bare 19-character
		// time is left as it is.
		if (value.length() > 19 && value.charAt(10) == 'T' && value.charAt(19) != '.') {
			value = value.substring(0, 19) + ".000" + value.substring(19);
		}
		try {
			synchronized (DateParser.class) {
				return DateParser.parseDate(value);
			}
		} catch (RuntimeException e) {
			// An unreadable date is logged with its text and leaves the date null instead of
			// failing the whole parse.
			ErrorReporter.logError(value, e);
			return null;
		}
	}

	private static String escape(String s) {
		// & is replaced first so the entities added after it are not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
