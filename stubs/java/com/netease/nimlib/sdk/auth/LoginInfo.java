// Stand-in for the NetEase NIM SDK's LoginInfo (com.netease.nimlib.sdk.auth), which no registry serves.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
}
