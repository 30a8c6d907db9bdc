/*
 * Models the state of a server delay test as three cases: nothing tested yet, a test running, and
 * a finished test that carries its TestResult. None and Testing are shared single instances, so
 * they can be compared by identity. Only Done holds data.
 */
package com.galvino.core.share.data.extensions;

import p8.Utils;

import r9.ConstructorMarker;

import z2.TestResult;

public abstract class SelectServerDelayStatus {
    private SelectServerDelayStatus() {
    }

    public static final class None extends SelectServerDelayStatus {
        public static final None INSTANCE = new None();

        private None() {
            super((ConstructorMarker) null);
        }
    }

    public static final class Testing extends SelectServerDelayStatus {
        public static final Testing INSTANCE = new Testing();

        private Testing() {
            super((ConstructorMarker) null);
        }
    }

    public static final class Done extends SelectServerDelayStatus {
        private final TestResult testResult;

        public Done(TestResult testResult) {
            super((ConstructorMarker) null);
            Utils.checkNotNullParameter("testResult", testResult);
            this.testResult = testResult;
        }

        public final TestResult getTestResult() {
            return this.testResult;
        }
    }

    /**
     * The marker argument is ignored. This constructor only runs the private no-argument one, and
     * each subclass passes null to it.
     */
    public SelectServerDelayStatus(ConstructorMarker marker) {
        this();
    }
}
