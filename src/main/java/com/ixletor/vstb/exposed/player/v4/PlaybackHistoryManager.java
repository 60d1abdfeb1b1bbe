/*
 * Reads and writes the playback history of the associated user through PlaybackCacheStore. The
 * constructor requires the library to be in the Associated state and a non-null user. Every record
 * operation except clearAllAuthorizationInformation checks that state again and opens a fresh
 * PlaybackCacheStore. Reads merge each item's history record and cue point history into one
 * DefaultPlaybackItemRecord stamped with the user's id. Writes save one kind of record at a time.
 * License clearing is handed to the authorization clear task.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackItemRecord;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackCuePointHistory;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackItemRecord;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.PlaybackCacheStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaybackHistoryManager
{
  public static final String DEFAULT_PLAYBACK_HISTORY_PERCENTAGE_AS_WATCHED = "95";
  public static final Long DEFAULT_PLAYBACK_HISTORY_SECONDS_AS_WATCHED = Long.valueOf(5L);
  /**
   * Fixed at construction; its id is written into every record this manager returns.
   */
  private final User user;
  
  public PlaybackHistoryManager()
  {
    // The user is read from the association before the private constructor checks the state,
    // because the argument is evaluated first.
    this(LibraryManager.getInstance().getAssociation().getUser());
  }
  
  private PlaybackHistoryManager(User paramUser)
  {
    // Fails fast with IllegalStateException when not associated, then with another if the user is
    // null; no instance exists in either case.
    if (LibraryManager.getInstance().getState() != State.Associated) {
      throw new IllegalStateException("Vstb Service is not currently associated");
    }
    if (paramUser != null)
    {
      this.user = paramUser;
      return;
    }
    throw new IllegalStateException("user id is null");
  }
  
  public void clearAllAuthorizationInformation(FutureCallbackListener<Void> paramFutureCallbackListener)
  {
    // Runs on the caller's thread up to sending the purge requests. Completion arrives through the
    // listener, possibly later. This method does not check the association state itself.
    new PlaybackHistoryManager$PlaybackAuthorizationClearTask(paramFutureCallbackListener).run();
  }
  
  public void clearAllRecords()
  {
    if (LibraryManager.getInstance().getState() != State.Associated) {
      throw new IllegalStateException("Vstb Service is not currently associated");
    }
    // Uses the store's removeAll, whereas the clear task calls removeAllMediaItems.
    new PlaybackCacheStore().removeAll();
  }
  
  public List<PlaybackItemRecord> getAllRecords()
  {
    if (LibraryManager.getInstance().getState() != State.Associated) {
      throw new IllegalStateException("Vstb Service is not currently associated");
    }
    ArrayList<PlaybackItemRecord> localRecords = new ArrayList<>();
    PlaybackCacheStore localPlaybackCacheStore = new PlaybackCacheStore();
    List<PlaybackCuePointHistory> localCuePointHistories = localPlaybackCacheStore.getAllCuePointHistories();
    List<PlaybackHistoryRecord> localHistoryRecords = localPlaybackCacheStore.getAllHistoryRecords();
    // Cue point histories keyed by playback item id, so each can be paired with its history record
    HashMap<Object, PlaybackCuePointHistory> localCuePointsById = new HashMap<>();
    for (PlaybackCuePointHistory localPlaybackCuePointHistory : localCuePointHistories) {
      // If two cue point histories share an item id, the later one overwrites the earlier.
      localCuePointsById.put(localPlaybackCuePointHistory.getPlaybackItem().getId(), localPlaybackCuePointHistory);
    }
    for (PlaybackHistoryRecord localPlaybackHistoryRecord : localHistoryRecords)
    {
      // Removing the match keeps it out of the leftover loop. A history record with no cue points
      // is paired with null. Example: histories for A and B and cue points for B and C give
      // A(history, null), B(history, cue), then C(null, cue).
      PlaybackCuePointHistory localPlaybackCuePointHistory = localCuePointsById.remove(localPlaybackHistoryRecord.getPlaybackItem().getId());
      localRecords.add(new DefaultPlaybackItemRecord(this.user.getId(), localPlaybackHistoryRecord.getPlaybackItem(), localPlaybackHistoryRecord, localPlaybackCuePointHistory));
    }
    // Cue point histories left over have no matching history record
    for (PlaybackCuePointHistory localPlaybackCuePointHistory : localCuePointsById.values()) {
      localRecords.add(new DefaultPlaybackItemRecord(this.user.getId(), localPlaybackCuePointHistory.getPlaybackItem(), null, localPlaybackCuePointHistory));
    }
    return localRecords;
  }
  
  public PlaybackItemRecord getRecord(PlaybackItem paramPlaybackItem)
  {
    if (LibraryManager.getInstance().getState() != State.Associated) {
      throw new IllegalStateException("Vstb Service is not currently associated");
    }
    PlaybackCacheStore localPlaybackCacheStore = new PlaybackCacheStore();
    PlaybackHistoryRecord localPlaybackHistoryRecord = localPlaybackCacheStore.getHistoryRecord(paramPlaybackItem);
    PlaybackCuePointHistory localPlaybackCuePointHistory = localPlaybackCacheStore.getCuePointHistory(paramPlaybackItem);
    // Returns null only when both kinds of record are missing; with either one present, the other
    // is passed as null.
    if ((localPlaybackHistoryRecord == null) && (localPlaybackCuePointHistory == null)) {
      return null;
    }
    return new DefaultPlaybackItemRecord(this.user.getId(), paramPlaybackItem, localPlaybackHistoryRecord, localPlaybackCuePointHistory);
  }
  
  /**
   * The overload is chosen by the static type of the second argument, so a bare null literal there
   * does not compile as ambiguous; cast it to pick one.
   */
  public void updateRecord(PlaybackItem paramPlaybackItem, PlaybackCuePointHistory paramPlaybackCuePointHistory)
  {
    if (LibraryManager.getInstance().getState() != State.Associated) {
      throw new IllegalStateException("Vstb Service is not currently associated");
    }
    new PlaybackCacheStore().saveCuePointHistory(paramPlaybackItem, paramPlaybackCuePointHistory);
  }
  
  public void updateRecord(PlaybackItem paramPlaybackItem, PlaybackHistoryRecord paramPlaybackHistoryRecord)
  {
    if (LibraryManager.getInstance().getState() != State.Associated)
    {
      throw new IllegalStateException("Vstb Service is not currently associated");
    }
    new PlaybackCacheStore().saveHistoryRecord(paramPlaybackItem, paramPlaybackHistoryRecord);
  }
}
