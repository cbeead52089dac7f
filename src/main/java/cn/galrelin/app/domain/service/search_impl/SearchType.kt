/*
 * Kinds of search hit a SearchResult can carry: book or chapter.
 */
package cn.galrelin.app.domain.service.search_impl

enum class SearchType { BOOK, CHAPTER }
