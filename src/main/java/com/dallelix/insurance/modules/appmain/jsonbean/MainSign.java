package com.dallelix.insurance.modules.appmain.jsonbean;

import java.io.Serializable;

/**
 * One day of the sign-in week.
 */
public class MainSign implements Serializable {

  private boolean hasSignIn;

  public boolean isHasSignIn() {
    return hasSignIn;
  }
}
