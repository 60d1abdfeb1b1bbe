/*
 * Fans a re-evaluation request out to listeners: onReevaluationRequired hands a Runnable to the
 * inherited post, and that Runnable passes the same reason to each listener returned by
 * getListeners when it runs.
 */
package com.ixletor.vstb.hidden.download.v3.policy;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.vstb.hidden.download.v3.ValidationReason;

public class DownloadPolicyListenerModel extends ListenerModel<DownloadPolicyListener> implements DownloadPolicyListener
{

   @Override
   public void onReevaluationRequired(final ValidationReason reason)
   {
      post(new Runnable()
      {

         @Override
         public void run()
         {
            for (DownloadPolicyListener listener : getListeners())
            {
               listener.onReevaluationRequired(reason);
            }
         }
      });
   }
}
