package com.ixletor.vstb.hidden.download.v3.policy;

import com.ixletor.vstb.hidden.download.v3.ValidationReason;

/**
 * Listener informed when a download policy requires a re-evaluation.
 */

public interface DownloadPolicyListener
{

   /**
    * Called when a re-evaluation is required.
    *
    * @param reason the {@link ValidationReason} on which the evaluation should be based.
    */
   public void onReevaluationRequired(ValidationReason reason);
}
