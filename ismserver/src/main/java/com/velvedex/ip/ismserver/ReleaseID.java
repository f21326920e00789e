/*
 * Holds the constant string that identifies this build's release.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * Identifies a particular release.
 *
 */

public final class ReleaseID implements Serializable
{
  public static final String RELEASE_IDENTIFIER = "SM_ISM_2.4_0037";
}
