// Stand-in for Tencent MTA analytics (com.tencent.stat.MtaSDkException), which no registry serves.
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
