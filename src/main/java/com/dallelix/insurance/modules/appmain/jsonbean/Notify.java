package com.dallelix.insurance.modules.appmain.jsonbean;

import java.io.Serializable;

/**
 * A notice line for the marquee.
 */
public class Notify implements Serializable {

  private String content;

  public String getContent() {
    return content;
  }
}
