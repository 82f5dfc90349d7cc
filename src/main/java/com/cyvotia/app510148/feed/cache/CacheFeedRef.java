/*
 * Holds one feed for the cache and fills it either by running the owning FeedCache's loader
 * (fetch) or by parsing the on-disk cache file with that loader's parser (getLocalStatus).
 * FeedCache must call setCache before either path runs, because both reach the loader through that
 * reference. The parsed feed lives in the feed field, which isLoaded tests and release clears.
 * Each path returns an integer status from a fixed set of codes, and a missing or empty feed gets
 * a different code from a feed with entries.
 */
package com.cyvotia.app510148.feed.cache;

import android.content.Context;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.cache.remote.RemoteCachePersistable;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.feed.loader.FeedLoadResult;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.logging.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable
{
    /**
     * Set by FeedCache.load before the base class loads this entry; fetch and getLocalStatus both
     * dereference it.
     */
    private FeedCache cache;
    private Feed feed;


    public final Feed getFeed()
    {
        return this.feed;
    }


    protected final void setCache( FeedCache cache )
    {
        this.cache = cache;
    }


    @Override
    public final boolean isLoaded()
    {
        // Only a parsed feed held in memory counts as loaded; a cache file on disk does not.
        return feed != null;
    }


    @Override
    public final boolean release( Context context, boolean force )
    {
        // Clearing the feed first makes isLoaded false before the base class releases its own
        // state.
        this.feed = null;
        return super.release( context, force );
    }


    @Override
    public final boolean write(Context context)
    {
        return true;
    }


    @Override
    protected final int fetch(  Context context, ProgressCallback callback )
    {
        // With no loader there is nothing to download with, so the else branch returns a fixed
        // status without calling it.
        if (this.cache.getLoader() != null)
        {
            FeedLoadResult flr = (FeedLoadResult) this.cache.getLoader().load(this, callback);

            // The loader's own flags become the status unless a feed came back, in which case they
            // are replaced below.
            int status = flr.getFlags();

            if ( flr.getFeed() != null )
            {
                feed = flr.getFeed();
                // A null or empty entry list gets 268435729, the same code getLocalStatus uses for
                // SAX and DOM errors; one or more entries gives 16777217, the value
                // FeedLoader.parseStream also sets.
                status = ( feed == null || feed.getEntries() == null || feed.getEntries().size() <= 0 ) ? 268435729 : 16777217;
            }

            return status;

        }
        else
        {
            // No loader configured
            return 268435713;
        }
    }


    // Parses the cached feed file and maps the outcome to a status code
    @Override
    protected final int getLocalStatus(  Context context )
    {
        File expectedCacheFile = getFile(context);

        LoggerModule.getLogger().debug( "Loading feed from [" + expectedCacheFile.getAbsolutePath() + "]" );

        // This value stands if parsing succeeds and the age check does not apply.
        int status = 16777233;

        if(expectedCacheFile.exists())
        {
            InputStream fis = null;
            try
            {
                fis = new FileInputStream(expectedCacheFile);
                // The parser here is the same one FeedLoader applies to downloaded streams, so a
                // cached file and a fresh download are parsed the same way.
                this.feed = this.cache.getLoader().getParser().parse(this.url, fis);


                // The early return still runs the finally block, so the stream is closed.
                if(this.feed == null || this.feed.getEntries() == null || this.feed.getEntries().size() <= 0)
                {
                    status = 268435457;
                    return status;
                }

                status = 16777233;

                // Zero or below, including the -1 default when the property is unset, turns the
                // age check off.
                long maxFeedLife = AppContainer.getInstance().getConfig().getConfigManager().getLongProperty( "feed.max.life", -1 );

                if ( maxFeedLife > 0 )
                {
                    long modified = expectedCacheFile.lastModified();
                    // With feed.max.life at 3600000 and a file modified two hours ago, 7200000 >
                    // 3600000, so the status becomes 256 while the parsed feed stays in this.feed.
                    if ( ( System.currentTimeMillis() - modified ) > maxFeedLife )
                    {
                        // Cached copy is older than the configured maximum life
                        status = 256;
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                ErrorReporter.report( e );
                status = 268435457;
                return status;
            }
            catch (SAXException e)
            {
                ErrorReporter.report(e);
                status = 268435729;
                return status;
            }
            catch (DOMException e)
            {
                ErrorReporter.report(e);
                status = 268435729;
                return status;
            }
            catch(ParserConfigurationException e)
            {
                ErrorReporter.report(e);
                status = 268439569;
                return status;
            }
            catch (IOException e)
            {
                // IOException is caught after its subclass FileNotFoundException, and the
                // catch-all Exception after it, as Java requires.
                ErrorReporter.report(e);
                status = 268435473;
                return status;
            }
            catch (Exception e)
            {
                ErrorReporter.report(e);
                status = 268435712;
                return status;
            }
            finally
            {
                // fis stays null if the FileInputStream constructor threw, so close is only tried
                // on an opened stream; a failed close is reported but leaves the returned status
                // unchanged.
                if(fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        ErrorReporter.report( e );
                    }
                }
            }
        }
        else
        {
            LoggerModule.getLogger().debug( "File [" + expectedCacheFile.getAbsolutePath() + "] does not exist" );
            // A missing file gets the same code as an empty feed or a file that cannot be opened.
            status = 268435457;
        }

        return status;
    }
}
