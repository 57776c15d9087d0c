package com.galnorix.jiakaokudriverdaily.data.model

/** 作答记录所属的练习模式：每题在每种模式下各存一份答案。 */
enum class PracticeMode { ORDER, CHOICE, HIGH, SPRINT, FALLIBILITY, SECRECY }
