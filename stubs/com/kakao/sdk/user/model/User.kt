// Stand-in for the Kakao SDK's User (Kakao's own repository, not on Maven Central): the Kakao user (`me`), its id
// and whether it has signed up to the app.
package com.kakao.sdk.user.model

class User(val id: Long?, val hasSignedUp: Boolean?)
