// Stand-in for the SuperDog licence SDK's configuration.
package com.superdog.sdk;

public class SuperDogConfig {
    public String storagePath;
}
