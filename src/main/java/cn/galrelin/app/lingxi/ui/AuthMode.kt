package cn.galrelin.app.lingxi.ui

/**
 * 登录菜单的两个子模式：
 * - LOGIN：登录表单
 * - REGISTER：注册表单
 */
enum class AuthMode { LOGIN, REGISTER }
