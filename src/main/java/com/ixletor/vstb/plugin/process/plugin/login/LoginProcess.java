package com.ixletor.vstb.plugin.process.plugin.login;

import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcess;

/**
 * Processor which processes a login request.
 */
public interface LoginProcess extends NetworkRequestProcess {

    enum LoginProcessType {
        OFFLINE, ONLINE;

        /**
         * Converts a library manager's {@link Mode} to a {@link LoginProcessType}.
         * @param mode The input {@link Mode}.
         * @return The converted {@link LoginProcessType}.
         */
        public static LoginProcessType fromLibraryManagerMode(Mode mode) {
            LoginProcessType loginProcessType = null;

            // A null mode throws NullPointerException at this switch. Any Mode other than Online or
            // Offline leaves the result null.
            switch (mode) {
                case Online:
                    loginProcessType = ONLINE;
                    break;
                case Offline:
                    loginProcessType = LoginProcessType.OFFLINE;
                    break;
            }
            return loginProcessType;
        }
    }
}
