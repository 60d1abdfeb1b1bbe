/*
 * Holds the shared RightsRequestManager, created when this holder class is first initialized.
 */
package com.ixletor.vstb.openvideoservice;

final class RightsRequestManagerHolder {

	static RightsRequestManager instance = new RightsRequestManager();

}
