/*
 * Subclasses VstbService without adding or overriding any members.
 */
package tv.velrinia.androidbeta.qpimplementations;

import com.ixletor.vstb.exposed.VstbService;

public class HooqVstbService extends VstbService {
}
