/*
 * A JUnit rule that has a member signed in for each test and signed out after it. In the in-memory
 * mode it installs its own GuestInfo through setInstance. In the kept mode, made by kept, it
 * stores the given JSON with SaveCache instead. before and after pick the mode by whether keptJson
 * is null.
 */
package com.pelvevik.entity;

import org.junit.rules.ExternalResource;

/**
 * A member signed in while each test runs, signed out after it: a GuestInfo with the id and mobile
 * given, or, made by {@link #kept}, the member the app keeps (GuestInfo.SaveCache) as the JSON given.
 */
public class SignedIn extends ExternalResource {

    public final GuestInfo member = new GuestInfo();
    private final String keptJson;

    public SignedIn(String memberId, String mobile) {
        // Passing null selects the in-memory mode, which then uses the id and mobile set on
        // member.
        this(null);
        member.MemberID = memberId;
        member.Mobile = mobile;
    }

    private SignedIn(String keptJson) {
        this.keptJson = keptJson;
    }

    public static SignedIn kept(String json) {
        return new SignedIn(json);
    }

    @Override
    protected void before() {
        // A non-null keptJson means the member comes from stored JSON, so it is cleared through
        // SaveCache(null) in after rather than setInstance(null).
        if (keptJson != null) {
            GuestInfo.SaveCache(keptJson);
        } else {
            GuestInfo.setInstance(member);
        }
    }

    @Override
    protected void after() {
        if (keptJson != null) {
            GuestInfo.SaveCache(null);
        } else {
            GuestInfo.setInstance(null);
        }
    }
}
