package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * Lookup tables mapping enum ordinals to case numbers starting at 1. An entry left at 0 matches no
 * case. Each store catches NoSuchFieldError, so if a constant is absent at run time the class
 * still initializes and that constant falls to the default branch.
 */
class AndroidNativePlayer$18 {
    /**
     * Sized by values().length, so every ordinal is a valid index. Constants with no store below
     * stay 0.
     */
    static final int[] $SwitchMap$com$quickplay$vstb$exposed$player$v4$info$definition$VideoScalingMode = new int[VideoScalingMode.values().length];
    static final int[] $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State;

    static {
        try {
            $SwitchMap$com$quickplay$vstb$exposed$player$v4$info$definition$VideoScalingMode[VideoScalingMode.ASPECT_FIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quickplay$vstb$exposed$player$v4$info$definition$VideoScalingMode[VideoScalingMode.ASPECT_STRETCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quickplay$vstb$exposed$player$v4$info$definition$VideoScalingMode[VideoScalingMode.ASPECT_FILL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The eight states are numbered in declaration order, from NOT_RUNNING as 1 to CLOSED as
        // 8. These numbers are the case labels, so changing one moves that state to a different
        // case.
        $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State = new int[PlayerInterface.State.values().length];
        try {
            $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.NOT_RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.PREPARING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.PREPARED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.STARTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.PAUSED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.FINISHED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.CLOSING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.CLOSED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
