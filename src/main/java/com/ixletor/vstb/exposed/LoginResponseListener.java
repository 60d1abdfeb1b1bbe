/*
 * Turns the result of a login process started by LibraryManager.performAssociate into an
 * association outcome. A response without an error stores its device session, or an empty default,
 * and succeeds unless the upgrade information demands a mandatory upgrade. A response with an
 * error fails, and that error is replaced by LIBRARY_UPGRADE_REQUIRED when a mandatory upgrade is
 * reported. Every path ends in exactly one call to onAssociationSuccess or
 * handleAssociationFailure, and both expect the manager to be in Associating.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation.UpgradePolicy;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.network.process.DefaultDeviceSession;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;

/** @hide */
class LoginResponseListener implements ProcessResponseListener<LoginProcessResponse> {

    final Association association;
    final LibraryManager manager;

    LoginResponseListener(final LibraryManager pManager, final Association pAssociation) {
        super();
        manager = pManager;
        association = pAssociation;
    }

    public void onComplete(final LoginProcessResponse pResponse) {

        ErrorInfo theError = pResponse.getError();
        ErrorInfo theErrorTemp = null;
        VersionUpgradeInformation theUpgradeInfo = null;
        if (theError == null) {
            // The device session is set before success is reported, so listeners notified from
            // onAssociationSuccess can read it through getDeviceSession; it is also set on the
            // mandatory-upgrade failure path.
            manager.deviceSession = pResponse.getDeviceSession();
            if (manager.deviceSession == null) {
                manager.deviceSession = new DefaultDeviceSession();
            }
            theUpgradeInfo = pResponse.getVersionUpgradeInformation();
            // NONE means no upgrade; any other policy is announced to listeners, but only
            // MANDATORY blocks the association.
            if (theUpgradeInfo != null && theUpgradeInfo.getUpgradePolicy() != UpgradePolicy.NONE) {
                manager.internalListeners.onNewVersionAvailable(theUpgradeInfo);
                if (theUpgradeInfo.getUpgradePolicy() == UpgradePolicy.MANDATORY) {
                    final ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_UPGRADE_REQUIRED)
                            .setErrorDescription("The present version is not supported, please upgrade at first.")
                            .setContextData("upgrade", theUpgradeInfo).build();
                    CoreManager.aLog().e(error.toString());
                    manager.handleAssociationFailure(association, error);
                } else {
                    manager.onAssociationSuccess(association);
                }
            } else {
                manager.onAssociationSuccess(association);
            }
        } else {
            // The login error is kept as the internal error of a LIBRARY_LOGIN_FAILED error.
            final ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_LOGIN_FAILED).setErrorDescription("associateOnline: Failed to Login to Library")
                    .setInternalError(theError).build();
            theErrorTemp = error;
            theUpgradeInfo = pResponse.getVersionUpgradeInformation();
            // Unlike the success path, upgrade information is announced here whatever its policy,
            // NONE included.
            if (theUpgradeInfo != null) {
                manager.internalListeners.onNewVersionAvailable(theUpgradeInfo);
                if (theUpgradeInfo.getUpgradePolicy() == UpgradePolicy.MANDATORY) {
                    // A mandatory upgrade replaces the login-failed error entirely, so the login
                    // error is not passed on in that case.
                    theErrorTemp = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_UPGRADE_REQUIRED)
                            .setErrorDescription("The present version is not supported, please upgrade at first.").setContextData("upgrade", theUpgradeInfo)
                            .build();
                }
            }
            manager.handleAssociationFailure(association, theErrorTemp);
        }
    }
}
