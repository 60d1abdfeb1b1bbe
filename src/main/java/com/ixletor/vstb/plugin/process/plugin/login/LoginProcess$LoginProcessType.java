package com.ixletor.vstb.plugin.process.plugin.login;

import com.ixletor.vstb.exposed.model.library.Mode;

public enum LoginProcess$LoginProcessType {
    OFFLINE, ONLINE;

    /**
     * Converts a library manager's {@link Mode} to a {@link LoginProcess$LoginProcessType}.
     * @param mode The input {@link Mode}.
     * @return The converted {@link LoginProcess$LoginProcessType}.
     */
    public static LoginProcess$LoginProcessType fromLibraryManagerMode(Mode mode) {
        LoginProcess$LoginProcessType loginProcessType = null;

        // A null mode throws NullPointerException at this switch. Any Mode other than Online or
        // Offline leaves the result null.
        switch (mode) {
            case Online:
                loginProcessType = ONLINE;
                break;
            case Offline:
                loginProcessType = LoginProcess$LoginProcessType.OFFLINE;
                break;
        }
        return loginProcessType;
    }
}
