package com.ixletor.vstb.plugin.process.plugin.login;

import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcess;

/**
 * Processor which processes a login request.
 */
public interface LoginProcess extends NetworkRequestProcess {
}
