/*
 * Commands posted through EventBus between screens; the practice test posts FILESUCCESS_GO_AD.
 */
package com.obdeno.suanshu.bean.eventbus;

public enum CmdEvent {
    CHANGE_GRADE,
    PRACTICE_RANGE,
    FILESUCCESS_GO_AD
}
