// Stand-in for the Getui push SDK (not served): the answer to a push command.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
