/*
 * Static helpers that turn ExoPlayer track data into player-level values. The subtitle helpers
 * parse a track id and build a SubtitleTrack from a format's MIME type and name. The video helpers
 * read bandwidths from the playlist's video stream variant, found through getVideoTrackVariants
 * and findStreamVariant. They either pick a track within a bitrate range or look up an exact
 * bandwidth, and both treat a missing player, playlist or variant as no result.
 * getAuthenticationObject reads the authentication object from a playback item's core.
 */
package com.ixletor.vstb.exoplayer;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.m;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.model.media.playlist.MediaStreamVariant;
import com.ixletor.vstb.exposed.model.media.playlist.MediaTrackVariant;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.item.PlaybackItemCore;
import com.ixletor.vstb.plugin.media.SideLoadedTextTrack;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

import java.util.List;

public final class ExoPlayerTrackUtils
  {
 /**
  * Parse subtitle index
  * @param subtitleTrackID
  * @return int index of subtitle
  */
 public static int parseSubtitleIndex(String subtitleTrackID)
  {
  // Returns -1 for null, non-numeric or negative input: "3" gives 3, "-2" gives -1, and "abc" or "
  // 3" gives -1 after a warning.
  int index = -1;
  if ( subtitleTrackID != null )
   {
   try
    {
    index = Integer.valueOf(subtitleTrackID).intValue();
    }
   catch ( NumberFormatException botheration )
    {
    CoreManager.aLog().w("Can not set Subtitle Track:" + Log.getStackTraceString(botheration));
    }
   if ( index < 0 )
    index = -1;
   }
  return index;
  }

 /**
  * Returns null when the format is null, the renderer index is negative, or the MIME type is none
  * of the three subtitle types; otherwise the renderer index, as a string, becomes the track id.
  */
 public static SubtitleTrack createSubtitleTrack(MediaFormat trackFormat, int rendererIndex, SideLoadedTextTrack[] sideLoadedTextTracks)
  {
  String firstName;
  String secondName;
  SubtitleTrack cap = null;
  if ( trackFormat == null )
   {
   CoreManager.aLog().w("Track format is null");
   }
  else
   {
   if ( rendererIndex < 0 )
    {
    CoreManager.aLog().w("Selected Index is less then zero");
    }
   else
    {
    String capType = null;
    if ( TextUtils.equals(trackFormat.b, "text/vtt") || TextUtils.equals(trackFormat.b, "application/x-mp4vtt") )
     {
     capType = "webvtt";
     }
    else if ( TextUtils.equals(trackFormat.b, "application/ttml+xml") )
     {
     capType = "ttml";
     }
    if ( capType != null )
     {
     SideLoadedTextTrack dumpTruckForABasket = null;
     // A side-loaded track whose id equals trackFormat.a supplies the name and language code; the
     // first match wins and null entries are skipped.
     if ( sideLoadedTextTracks != null && trackFormat != null )
      {
      SideLoadedTextTrack[] trackArray = sideLoadedTextTracks;
      int trackCount = trackArray.length;
      int trackIndex = 0;
     //Obtain the name of side loaded text track which satisfied with filter
      /* Loop will break if founf satisfied match other wise dumpTruckForABasket == null  */
      for ( ; trackIndex < trackCount; trackIndex++ )
       {
       SideLoadedTextTrack elephant = trackArray[trackIndex];
       if ( elephant != null && TextUtils.equals(elephant.getId(), trackFormat.a) )
        {
        dumpTruckForABasket = elephant;
        break;
        }
       }
      }
     String pastaALaCarbonara;
     if ( dumpTruckForABasket != null )
      {
      String pastaConPesto = dumpTruckForABasket.getName();
      String nameSplit = dumpTruckForABasket.getLanguageCode();
      pastaALaCarbonara = pastaConPesto;
      firstName = nameSplit;
      }
     //From above step no side loaded text track match with selected  filter
     else
      {
      // Without a match, trackFormat.s is split on ":" into a name (pastaALaCarbonara) and a
      // language code (firstName); empty parts become null and parts after the second are ignored.
      if ( trackFormat.s == null )
       {
       firstName = null;
       pastaALaCarbonara = null;
       }
      else
       {
       String[] lameSplittedNameWithoutAndAazaminayAgahMangaioKaAtt =
               trackFormat.s.split(":");
       String parsedName;
       String firstPart;
       // String.split drops trailing empty strings: "English:en" gives name English and language
       // en, "English:" or "English" gives only the name, ":en" gives only the language, and ":"
       // yields an empty array so both are null.
       if ( lameSplittedNameWithoutAndAazaminayAgahMangaioKaAtt.length == 0 )
        {
        parsedName = null;
        secondName = null;
        }
       else if ( lameSplittedNameWithoutAndAazaminayAgahMangaioKaAtt.length == 1 )
        {
        String[] arrayPlayer = lameSplittedNameWithoutAndAazaminayAgahMangaioKaAtt;
        if ( arrayPlayer[0].length() != 0 )
         {
         firstPart = arrayPlayer[0];
         }
        else
         {
         firstPart = null;
         }
        parsedName = firstPart;
        secondName = null;
        }
       else
        {
        String simpleString = lameSplittedNameWithoutAndAazaminayAgahMangaioKaAtt[0];
        if ( simpleString.length() != 0 )
         {
         parsedName = simpleString;
         }
        else
         {
         parsedName = null;
         }
        simpleString = lameSplittedNameWithoutAndAazaminayAgahMangaioKaAtt[1];
        if ( simpleString.length() != 0 )
         {
         secondName = simpleString;
         }
        else
         {
         secondName = null;
         }
        }
       pastaALaCarbonara = parsedName;
       firstName = secondName;
       }
      }
     cap = new SubtitleTrack(capType, pastaALaCarbonara, firstName, String.valueOf(rendererIndex));
     }
    }
   }
  return cap;
  }

 public static void selectVideoTrack(m exoPlayer, MediaPlaylist playlist, int minBitrateKbps, int maxBitrateKbps)
  {
  // Fallback index used when no variant qualifies; it stays 1 only if there are several variants
  // and at least one has a negative bandwidth.
  int selectedIndex = 1;
  int player = -1;
  List<MediaTrackVariant> trackVariants = getVideoTrackVariants(exoPlayer, playlist);
  if ( trackVariants == null || trackVariants.isEmpty() )
   {
   CoreManager.aLog().w("Video Variant is empty of tracks");
   }
  else
   {
   int[] zoo = new int[trackVariants.size()];
   for ( int a = 0; a < trackVariants.size(); a++ )
    {
    zoo[a] = trackVariants.get(a).getBandwidth().intValue();
    }
   // A min of 0 together with a max of Integer.MAX_VALUE means no limit, so the first variant is
   // used without comparing bandwidths.
   if ( minBitrateKbps == 0 && maxBitrateKbps == Integer.MAX_VALUE )
    {
    player = 0;
    }
   else if ( zoo.length == 0 )
    {
    CoreManager.aLog().e("Variants are invalid or empty");
    }
   else
    {
    // The highest bandwidth inside [min, max] wins, and if there is none, the highest one below
    // min; negative bandwidths are flagged invalid, and a bandwidth of zero is never picked
    // because both maxima start at 0.
    int inRangeIndex = -1;
    int maxPiggy = 0;
    int backupPiggy = 0;
    int piggy = -1;
    boolean isThereInvalidVariant = false;
    for ( int index = 0; index < zoo.length; index++ )
     {
     int elephant = zoo[index];
     if ( elephant < 0 )
      {
      isThereInvalidVariant = true;
      }
     else
      {
      if ( elephant >= minBitrateKbps && elephant <= maxBitrateKbps && elephant > maxPiggy )
       {
       maxPiggy = elephant;
       inRangeIndex = index;
       }
      if ( elephant < minBitrateKbps && elephant > backupPiggy )
       {
       backupPiggy = elephant;
       piggy = index;
       }
      }
     }
    // For bandwidths 800, 1500, 3000 and range 1000-2000 the result is index 1. With range
    // 4000-5000 nothing is in range, so 3000 below min gives index 2. For -1, 5000 and range
    // 1000-2000 neither search matches, and the fallback gives index 1.
    if ( inRangeIndex != -1 )
     piggy = inRangeIndex;
    if ( piggy == -1 )
     {
     if ( zoo.length == 1 || !isThereInvalidVariant )
      {
      selectedIndex = 0;
      }
     inRangeIndex = selectedIndex;
     }
    else
     {
     inRangeIndex = piggy;
     }
    player = inRangeIndex;
    }
   // The two-argument call is made only when exoPlayer.b for the video index returns a different
   // value, so repeating a selection changes nothing.
   if ( exoPlayer.b(TrackType.getVideoIndex()) != player )
    {
    CoreManager.aLog().i("Set ExoPlayer video track at:" + player + ", state:" + exoPlayer.b());
    exoPlayer.b(TrackType.getVideoIndex(), player);
    }
   }
  }

 /**
  * Returns the first variant index whose bandwidth equals selectedKbbs exactly, or -1: for 800,
  * 1500 a request of 1500 gives 1 and 1600 gives -1.
  */
 public static int getVideoVariantIndex(m exoPlayer, MediaPlaylist mediaPlaylist, int selectedKbbs)
  {
  int a;
  int foundIndex = -1;
  List<MediaTrackVariant> player = getVideoTrackVariants(exoPlayer, mediaPlaylist);
  if ( player == null || player.isEmpty() )
   {
   CoreManager.aLog().w("Video Variant is empty of tracks");
   }
  else
   {
   a = 0;
   while ( true )
    {
    if ( a < player.size() )
     {
     if ( player.get(a).getBandwidth().intValue() == selectedKbbs )
      {
      foundIndex = a;
      break;
      }
     a++;
     }
    else
     {
     break;
     }
    }
   }
  return foundIndex;
  }

 /**
  * Returns the first variant whose type equals the label of the given track type, or null when
  * nothing matches or either argument is null.
  */
 private static MediaStreamVariant findStreamVariant(List<MediaStreamVariant> variants, TrackType type)
  {
  MediaStreamVariant bibirani = null;
  if ( variants == null || type == null )
   {
   CoreManager.aLog().w("Variants or renderer type are null");
   }
  else
   {
   for ( MediaStreamVariant n : variants )
    {
    if ( TextUtils.equals(n.getType(), TrackType.getLabel(type)) )
     {
     bibirani = n;
     break;
     }
    }
   }
  return bibirani;
  }

 /**
  * Returns null, after a warning, when the player or playlist is null, the playlist has no stream
  * variants, or none is of video type; the player is only checked for null here.
  */
 private static List<MediaTrackVariant> getVideoTrackVariants(m exoPlayer, MediaPlaylist mediaPlaylist)
  {
  MediaStreamVariant videoVariant;
  List<MediaTrackVariant> vidvals = null;
  if ( exoPlayer == null )
   {
   CoreManager.aLog().w("ExoPlayer is null");
   }
  else if ( mediaPlaylist == null )
   {
   CoreManager.aLog().w("Media playlist is null");
   }
  else
   {
   List<MediaStreamVariant> streamVariants = mediaPlaylist.getStreamVariants();
   if ( streamVariants == null || streamVariants.isEmpty() )
    {
    CoreManager.aLog().w("Renderer Variants are null or empty");
    }
   else
    {
    videoVariant = findStreamVariant(streamVariants, TrackType.TYPE_VIDEO);
    if ( videoVariant == null )
     {
     CoreManager.aLog().w("Video Variant is null");
     }
    else
     {
     vidvals = videoVariant.getTrackVariants();
     }
    }
   }
  return vidvals;
  }

 /**
  * Throws IllegalArgumentException for a null item or a null core before reading the
  * authentication object.
  */
 public static MediaAuthenticationObject getAuthenticationObject(PlaybackItem playbackItem)
  {
  if ( playbackItem == null )
   throw new IllegalArgumentException("Provided Playback Item can not be null");

  PlaybackItemCore playbackItemCore = playbackItem.getPlaybackItemCore();
  if ( playbackItemCore == null )
   throw new IllegalArgumentException("Provided Playback Item's Core can not be null");

  return playbackItemCore.getMediaAuthenticationObject();
  }
 }
