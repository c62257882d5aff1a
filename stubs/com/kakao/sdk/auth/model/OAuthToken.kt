// Stand-in for the Kakao SDK's OAuthToken (Kakao's own repository, not on Maven Central): the token a
// Kakao login hands back.
package com.kakao.sdk.auth.model

class OAuthToken(val accessToken: String)
