/*
 * Starts the service's MediaRecorder and reports the start through a(), stopping the whole
 * recording if start throws.
 */
package com.app.libs.autocallrecorder.services;

class StartMediaRecorderRunnable implements Runnable {
    public CallRecordService service;

    @Override
    public void run() {
        try {
            this.service.mediaRecorder.start();
            service.a();
        } catch (Exception e) {
            e.printStackTrace();
            this.service.stopRecording();
        }
    }
}
