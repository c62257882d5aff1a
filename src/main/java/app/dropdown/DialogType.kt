package app.dropdown

// 다이얼로그 타입
enum class DialogType {
    /**
     * ConfirmDialog uses DEFAULT when no dialogType is given.
     */
    DEFAULT, // 기본
    ERROR, // 에러
}
