package com.galletro.auth;

/**
 * Stand-in for the security token library's default domain registry on IBM Java (the real library cannot be
 * had here): the same plain registry as {@link OEDefaultRegistry}.
 */
public class OEDefaultRegistryAIX extends OEDefaultRegistry {
}
