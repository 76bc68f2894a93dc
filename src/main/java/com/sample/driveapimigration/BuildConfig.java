package com.sample.driveapimigration;

public final class BuildConfig {
}
