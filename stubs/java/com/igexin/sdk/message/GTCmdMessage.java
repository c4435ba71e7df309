// Stand-in for the Getui push SDK's command receipt, which no registry serves.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
